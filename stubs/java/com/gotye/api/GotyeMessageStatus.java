// Stand-in for the Gotye chat SDK: where a message stands for the user who holds it.
package com.gotye.api;

public enum GotyeMessageStatus {
	GotyeMessageStatusCreated, GotyeMessageStatusSent, GotyeMessageStatusSendingFailed,
	GotyeMessageStatusUnread, GotyeMessageStatusRead
}
