/*
 * Callback that Event.fireEvent calls with sender and event arguments.
 */
package com.dalravo.Interface;

public interface EventHandler<TEventArgs>{
	public void handle(Object sender,TEventArgs args);
}
