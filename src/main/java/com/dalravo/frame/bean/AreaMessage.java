/*
 * Carries one area row as public fields filled through the setters; there are no getters, so
 * readers use the fields directly.
 */
package com.dalravo.frame.bean;

/**
 * One area row read by AreaLiteHelper.GetCity.
 */
public class AreaMessage {
	public String areaid;
	public String name;
	public String joinname;
	public String parentid;
	public String vieworder;

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setJoinname(String joinname) {
		this.joinname = joinname;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public void setVieworder(String vieworder) {
		this.vieworder = vieworder;
	}
}
