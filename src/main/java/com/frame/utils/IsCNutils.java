/*
 * Returns true when the UTF-8 byte count differs from the char count, so any non-ASCII character
 * counts.
 */
package com.frame.utils;

import java.io.UnsupportedEncodingException;

public class IsCNutils {

	public boolean isCN(String str) {
		boolean isCN = false;
		
		try {
			byte[] bytes= str.getBytes("UTF-8");
			if(bytes.length!= str.length()){
				isCN = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		};

		return isCN;
	}
}
