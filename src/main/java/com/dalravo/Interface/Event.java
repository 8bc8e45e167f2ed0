/*
 * Keeps handlers in the order they were added and, when fired, calls each one with the sender and
 * arguments; every method locks the same instance.
 */
package com.dalravo.Interface;

import java.util.LinkedList;

public class Event<TEventArgs>{
    private LinkedList<EventHandler<TEventArgs>> _list= new LinkedList<EventHandler<TEventArgs>>();
    
    public synchronized void addEventHandler(EventHandler<TEventArgs> handler){
    	_list.add(handler);
    }
    
    public synchronized void removeEventHandler(EventHandler<TEventArgs> handler){
    	_list.remove(handler);
    }
    
    public synchronized void clearEventHandler(){
    	_list.clear();
    }
    
    public synchronized void fireEvent(Object sender,TEventArgs args){
    	for(EventHandler<TEventArgs> handler:_list){
			handler.handle(sender, args);
		}
    }
}
