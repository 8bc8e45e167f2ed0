/*
 * Argument base type; Empty is one shared instance with no data.
 */
package com.dalravo.Interface;

public class EventArgs {
	public final static EventArgs Empty=new EventArgs();
}
