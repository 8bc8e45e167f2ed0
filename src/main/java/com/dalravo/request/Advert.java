/*
 * Holds the id, picture URL and title of one banner advert: setters fill all three fields, and a
 * getter reads back the picture URL.
 */
package com.dalravo.request;

/**
 * One banner advert of the activity page.
 */
public class Advert {
	private String advert_id;
	private String photo_url;
	private String title;

	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
