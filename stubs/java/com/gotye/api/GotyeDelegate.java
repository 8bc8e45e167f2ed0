// Stand-in for the Gotye chat SDK: the callbacks GotyeAPI calls on the main thread; each does nothing
// unless the app overrides it.
package com.gotye.api;

import java.util.List;

public class GotyeDelegate {

	public void onLogin(int code, GotyeUser user) {
	}

	public void onLogout(int code) {
	}

	public void onReconnecting(int code, GotyeUser user) {
	}

	public void onModifyUserInfo(int code, GotyeUser user) {
	}

	public void onGetUserDetail(int code, GotyeUser user) {
	}

	public void onGetFriendList(int code, List<GotyeUser> friends) {
	}

	public void onSendMessage(int code, GotyeMessage message) {
	}

	public void onReceiveMessage(GotyeMessage message) {
	}

	public void onGetMessageList(int code, int count) {
	}

	public void onDownloadMediaInMessage(int code, GotyeMessage message) {
	}

	public void onDownloadMedia(int code, GotyeMedia media) {
	}

	public void onDecodeMessage(int code, GotyeMessage message) {
	}

	public void onReport(int code, GotyeMessage message) {
	}

	public void onEnterRoom(int code, GotyeRoom room) {
	}

	public void onGetGroupDetail(int code, GotyeGroup group) {
	}

	public void onGetGroupMemberList(int code, GotyeGroup group, int pageIndex, List<GotyeUser> allList,
			List<GotyeUser> curList) {
	}

	public void onLeaveGroup(int code, GotyeGroup group) {
	}

	public void onUserDismissGroup(GotyeGroup group, GotyeUser actor) {
	}

	public void onUserKickedFromGroup(GotyeGroup group, GotyeUser whom, GotyeUser actor) {
	}

	public void onStartTalk(int code, boolean realtime, int channel, GotyeChatTarget target) {
	}

	public void onStopTalk(int code, GotyeMessage message, boolean realtime) {
	}

	public void onPlayStart(int code, GotyeMessage message) {
	}

	public void onPlaying(int code, int position) {
	}

	public void onPlayStop(int code) {
	}

	public void onRealPlayStart(int code, GotyeRoom room, GotyeUser speaker) {
	}
}
