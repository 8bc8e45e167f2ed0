/*
 * Holds one public application key constant for other code to read.
 */
package com.frame.utils;

public class Utils_Gotye {
    public static final String APPKEY="YOUR_GOTYE_APPKEY";
}
