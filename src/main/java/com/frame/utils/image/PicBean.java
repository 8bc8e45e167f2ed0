package com.frame.utils.image;

/**
 * One picture of the picture viewer: its URL and whether it was saved or refreshed.
 */
public class PicBean {
	private String url;
	private boolean save;
	private boolean isfresh;

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public void setIsfresh(boolean isfresh) {
		this.isfresh = isfresh;
	}
}
