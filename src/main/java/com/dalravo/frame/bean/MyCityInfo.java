package com.dalravo.frame.bean;

/**
 * One area row of the city list (AreaInfoLiteHelper); ping is its pinyin index letter.
 */
public class MyCityInfo {
	private String id;
	private String code;
	private String name;
	private String ping;
	private String parentCode;
	private String levelId;

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPing() {
		return ping;
	}

	public void setPing(String ping) {
		this.ping = ping;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
}
