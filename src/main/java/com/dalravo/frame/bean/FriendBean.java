/*
 * Holds one user or group entry as plain fields with setters. It is Serializable, so the whole
 * bean, group flag included, can travel in an intent extra.
 */
package com.dalravo.frame.bean;

import java.io.Serializable;

/**
 * A friend, a searched user or the class group (group true, uid the group id). Passed to
 * UserInfoActivity as the "user" extra.
 */
public class FriendBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps a serialized bean readable by this class after recompiling
	 * with the same fields.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String truename;
	private String avatar;
	private String child_name;
	private String relation;
	private String gender;
	private String lat;
	private String lng;
	private String is_friend;
	private String distance;
	private boolean group;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}
}
