package com.belmenix.cmg.model;

import java.io.Serializable;
import java.util.HashMap;

import companions.ActionHandler;

public final class CmgResponse implements Serializable {
	private static final long serialVersionUID = 6889656658479358920L;
	public static final ActionHandler Companion = new ActionHandler();
	
	public String campaignID;
	public String dispatchID;
	public String actionType;
	public PushNotification pushNotification;
	public InAppNotification inAppNotification;
	public ArgsBase args;
	public HashMap<String, String> extraData;
	/**
	 * Each value must itself be Serializable, or serializing this response fails.
	 */
	public HashMap<String, Object> customFields;
	public String rawJson;
	/** When the message is activated (Scheduler): the alarm's activation type, and the delay before it. */
	public String activationType;
	public String activationDelay;
	/** The message shown by ActivityDialog (action SHOW_DIALOG and the others it confirms). */
	public CMGDialog dialog;

	/** A dialog: its title, its text or the page at link, and the labels of its two buttons. */
	public static final class CMGDialog implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
		public String content;
		public String link;
		public String ok;
		public String cancel;
	}
	
	@Override
	public final String toString() {
		// Push type wins when non-null; otherwise the in-app type, else null. Push type null with
		// in-app type "banner" prints "banner".
		final String type = (this.pushNotification != null && this.pushNotification.type != null) ? this.pushNotification.type : (this.inAppNotification != null) ? this.inAppNotification.type : null;
		return (new StringBuilder()).append("CmgResponse{type='").append(type).append("', actionType='").append(this.actionType).append("'}").toString();
	}
}
