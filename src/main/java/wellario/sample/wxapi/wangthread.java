package wellario.sample.wxapi;

import wellario.bus.MessageBus;

public class wangthread extends Thread {

	private String id;
	final WXEntryActivity activity;

	public wangthread(WXEntryActivity activity, String id) {
		this.activity = activity;
		this.id = id;
	}

	// Waits three seconds, then asks for the loading marker to be hidden.
	@Override
	public void run() {
		// An interrupt during the three-second sleep skips the message; every exception is
		// silently swallowed.
		try {
			sleep(3 * 1000);

			MessageBus.getInstance().post(10, "markerloading_hide", id);
		} catch (Exception e) {
		};
	}

}
