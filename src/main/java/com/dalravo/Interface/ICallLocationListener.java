/*
 * Two-outcome callback: success gets lat and lng strings, fail nothing.
 */
package com.dalravo.Interface;

public interface ICallLocationListener {
	public void success(String lat, String lng);
	public void fail();
}
