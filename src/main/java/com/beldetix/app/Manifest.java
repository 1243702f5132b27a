package com.beldetix.app;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name; it must match the string declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE="com.beldetix.app.permission.JPUSH_MESSAGE";
    /**
     * Signature permission the music service's command receiver asks of senders below API 33.
     */
    public static final String MUSIC_PLAY="com.beldetix.app.permission.MUSIC_PLAY";
  }
}
