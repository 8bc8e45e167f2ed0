// Stand-in for the Gotye chat SDK: the voice effect for a recording (only the plain voice).
package com.gotye.api;

public enum WhineMode {
	DEFAULT
}
