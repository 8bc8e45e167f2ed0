// Stand-in for the Gotye chat SDK: a chat room, known by its id.
package com.gotye.api;

public class GotyeRoom extends GotyeChatTarget {
	private GotyeMedia icon = new GotyeMedia(null);

	GotyeRoom(long roomId) {
		super(GotyeChatTargetType.GotyeChatTargetTypeRoom, roomId, "");
	}

	GotyeRoom copy() {
		GotyeRoom r = new GotyeRoom(id);
		r.name = name;
		r.icon = icon;
		return r;
	}

	public long getRoomID() {
		return id;
	}

	public String getRoomName() {
		return name;
	}

	public GotyeMedia getIcon() {
		return icon;
	}
}
