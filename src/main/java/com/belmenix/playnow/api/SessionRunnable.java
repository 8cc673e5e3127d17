/*
 * Runnable that calls one static HttpSession method on the held session. Mode 0 runs
 * runProlongHttpSession, and any other mode runs postProlongingCall.
 */
package com.belmenix.playnow.api;

public final class SessionRunnable implements Runnable {
	public final int mode;
	public final HttpSession session;
	
	public SessionRunnable(HttpSession session, int mode) {
		this.mode = mode;
		this.session = session;
	}
	
	@Override
	public final void run() {
		switch (mode) {
			case 0:
				HttpSession.runProlongHttpSession(session);
				break;
			default:
				HttpSession.postProlongingCall(session);
				break;
		}
	}
}
