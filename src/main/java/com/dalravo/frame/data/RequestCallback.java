/*
 * Each method receives the request's mission id together with its result object.
 */
package com.dalravo.frame.data;

public interface RequestCallback {
	abstract public void acceptData(short aMissionId, Object objData);

	abstract public void fail(short aMissionId, Object objData);

	abstract public void success(short aMissionId, Object objData);
}
