package com.dalravo.frame.adapter.bean;

/**
 * One row of the press or course pick lists: the id sent on and the text shown.
 */
public class Chapter {

	private String id;

	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
