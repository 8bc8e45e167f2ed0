/*
 * Wraps a single string of text, set once through the constructor and kept in a public field.
 */
package com.dalravo.frame.bean;

public class FaceText {
	public String text;

	public FaceText(String _text) {
		this.text = _text;
	}
}
