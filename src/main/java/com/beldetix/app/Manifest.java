package com.beldetix.app;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name; it must match the string declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE="com.beldetix.app.permission.JPUSH_MESSAGE";
  }
}
