// Stand-in for the afinal HTTP library: receives the outcome of a FinalHttp request on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** The response body; FinalHttp passes it as a String. */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for an error reply, 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
