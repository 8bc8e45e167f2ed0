// Stand-in for the Gotye chat SDK: something a message can be sent to (user, room or group).
package com.gotye.api;

import java.io.Serializable;

public class GotyeChatTarget implements Serializable {
	final GotyeChatTargetType type;
	final long id;
	String name;

	GotyeChatTarget(GotyeChatTargetType type, long id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public GotyeChatTargetType getType() {
		return type;
	}

	/** The room or group id; 0 for a user. */
	public long getId() {
		return id;
	}

	/** The account name of a user, the name of a room or group. */
	public String getName() {
		return name;
	}

	/** Identifies the target: a user by name, a room or group by id. */
	String key() {
		return type == GotyeChatTargetType.GotyeChatTargetTypeUser ? type + ":" + name : type + ":" + id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GotyeChatTarget && key().equals(((GotyeChatTarget) o).key());
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}
}
