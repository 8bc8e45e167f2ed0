// Stand-in for the Gotye chat SDK: one message (text, image or voice) from a user to a target.
package com.gotye.api;

import java.io.Serializable;

public class GotyeMessage implements Serializable {
	/** 0 until GotyeAPI.sendMessage gives the message its id. */
	long id;
	GotyeUser sender;
	GotyeChatTarget receiver;
	GotyeMessageType type;
	String text = "";
	GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusCreated;
	long date;
	byte[] extraData;
	GotyeMedia media;

	GotyeMessage(GotyeUser sender, GotyeChatTarget receiver, GotyeMessageType type) {
		this.sender = sender;
		this.receiver = receiver;
		this.type = type;
		this.date = System.currentTimeMillis() / 1000;
	}

	public static GotyeMessage createTextMessage(GotyeUser sender, GotyeChatTarget receiver, String text) {
		GotyeMessage m = new GotyeMessage(sender, receiver, GotyeMessageType.GotyeMessageTypeText);
		m.text = text != null ? text : "";
		return m;
	}

	/** For the image sending task: the image travels as its local file path. */
	public static GotyeMessage createImageMessage(GotyeUser sender, GotyeChatTarget receiver, String imagePath) {
		GotyeMessage m = new GotyeMessage(sender, receiver, GotyeMessageType.GotyeMessageTypeImage);
		m.media = new GotyeMedia(imagePath);
		return m;
	}

	/** The copy a second holder of the message (the receiving side) keeps. */
	GotyeMessage copy() {
		GotyeMessage m = new GotyeMessage(sender, receiver, type);
		m.id = id;
		m.text = text;
		m.status = status;
		m.date = date;
		m.extraData = extraData;
		m.media = media;
		return m;
	}

	public GotyeUser getSender() {
		return sender;
	}

	public GotyeChatTarget getReceiver() {
		return receiver;
	}

	public GotyeMessageType getType() {
		return type;
	}

	/** The text; empty for a voice message (no speech recognition here). */
	public String getText() {
		return text;
	}

	public GotyeMessageStatus getStatus() {
		return status;
	}

	/** Seconds since 1970. */
	public long getDate() {
		return date;
	}

	public GotyeMedia getMedia() {
		return media;
	}

	public void putExtraData(byte[] data) {
		extraData = data;
	}

	/** A sent message is the same message on every side; an unsent one is only itself. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return id != 0 && o instanceof GotyeMessage && ((GotyeMessage) o).id == id;
	}

	@Override
	public int hashCode() {
		return id != 0 ? Long.hashCode(id) : System.identityHashCode(this);
	}
}
