// Stand-in for the Gotye chat SDK: a media file (icon, image, voice) by its local path.
package com.gotye.api;

import java.io.Serializable;

public class GotyeMedia implements Serializable {
	private final String path;

	GotyeMedia(String path) {
		this.path = path;
	}

	/** Null when there is no file. */
	public String getPath() {
		return path;
	}
}
