// Stand-in for the Gotye chat SDK: the kinds of chat target (the app indexes values() as 0 user, 1 room, 2 group).
package com.gotye.api;

public enum GotyeChatTargetType {
	GotyeChatTargetTypeUser, GotyeChatTargetTypeRoom, GotyeChatTargetTypeGroup
}
