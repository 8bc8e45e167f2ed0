// Stand-in for the Umeng share SDK settings: the flag is kept but nothing reads it (no-op).
package com.umeng.socialize.common;

public class SocializeConstants {

	public static boolean SHOW_ERROR_CODE = false;
}
