package com.dalravo.frame.bean;

import java.io.File;
import java.net.URLConnection;

/**
 * One file of a multipart upload: the file on disk, the name it is sent under and the form field
 * that carries it.
 */
public class FormFile {
	private String filname;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	/** An empty type is guessed from the file name. */
	public String getContentType() {
		if (contentType != null && !contentType.equals("")) {
			return contentType;
		}
		String guess = URLConnection.guessContentTypeFromName(filname);
		return guess == null ? "application/octet-stream" : guess;
	}
}
