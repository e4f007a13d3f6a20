/*
 * Names the ad events reported to listeners; each constant carries a string equal to its own name,
 * which toString returns.
 */
package com.mitetix.admixer.ads;

public enum AdEvent {

	CLICK("CLICK"),
    CLOSE("CLOSE"),
    LEFT_CLICK("LEFT_CLICK"),
    RIGHT_CLICK("RIGHT_CLICK"),
    DISPLAYED("DISPLAYED"),
    COMPLETION("COMPLETION"),
    SKIPPED("SKIPPED")
    ;
	
	private final String event;
	
	AdEvent(final String eventString) {
		event = eventString;
	}

	@Override
	public String toString() {
		return String.valueOf(event);
	}
	
}
