// Stand-in for the Gotye chat SDK: a chat account, known by its name, with nickname and info.
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
	private String nickname;
	private String info;

	public GotyeUser(String name) {
		super(GotyeChatTargetType.GotyeChatTargetTypeUser, 0, name);
	}

	GotyeUser copy() {
		GotyeUser u = new GotyeUser(name);
		u.nickname = nickname;
		u.info = info;
		return u;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
