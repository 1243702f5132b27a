package com.event;

/**
 * The app's bus: greenrobot's EventBus with its own default instance. Subscribers declare
 * public void onEventMainThread(EventMessage); delivery is on the main thread.
 */
public class EventBus extends de.greenrobot.event.EventBus {

	private static volatile EventBus defaultBus;

	public static EventBus getDefault() {
		if (defaultBus == null) {
			synchronized (EventBus.class) {
				if (defaultBus == null) {
					defaultBus = new EventBus();
				}
			}
		}
		return defaultBus;
	}
}
