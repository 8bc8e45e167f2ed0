/*
 * Bundles one request's mission id, caller callback, parameters and cancel flag.
 */
package com.dalravo.frame.data;

public class Command {
	/**要执行的业务*/
	public short missionId = -1;
	/**调用者回调接口*/
	public RequestCallback callback;
	/**任务参数*/
	public Object[] params;
	/**取消标记*/
	public boolean isCancel = false;
	
	public void _finalize() {

	}
}
