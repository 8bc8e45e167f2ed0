// Stand-in for the Gotye chat SDK: a chat group, known by its id.
package com.gotye.api;

public class GotyeGroup extends GotyeChatTarget {
	private GotyeMedia icon = new GotyeMedia(null);
	/** The account that made the group (its first member); empty when nobody holds it. */
	String ownerAccount = "";

	public GotyeGroup() {
		this(0);
	}

	public GotyeGroup(long groupId) {
		super(GotyeChatTargetType.GotyeChatTargetTypeGroup, groupId, "");
	}

	GotyeGroup copy() {
		GotyeGroup g = new GotyeGroup(id);
		g.name = name;
		g.icon = icon;
		g.ownerAccount = ownerAccount;
		return g;
	}

	public long getGroupID() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public void setGroupName(String groupName) {
		name = groupName;
	}

	public String getOwnerAccount() {
		return ownerAccount;
	}

	public GotyeMedia getIcon() {
		return icon;
	}
}
