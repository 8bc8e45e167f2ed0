/*
 * Deletes the file at the given path through java.io.File.
 */
package com.frame.utils;

import java.io.File;

public class Filedelete {
	File textfile;
	public void delete(String texturl){
		 textfile = new File(texturl);
		
		if(textfile!=null||textfile.length()!=0){
		textfile.delete();
		} 
    }
}
