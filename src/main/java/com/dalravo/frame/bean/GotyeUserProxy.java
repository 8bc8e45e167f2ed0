/*
 * Wraps a FriendBean together with a firstChar field. equals is true only when given a FriendBean
 * whose getTruename equals the wrapped user's.
 */
package com.dalravo.frame.bean;

public class GotyeUserProxy {
	public FriendBean gotyeUser;
	public String firstChar;
	public GotyeUserProxy(FriendBean user){
		gotyeUser = user;
	}
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if(obj!=null && obj instanceof FriendBean) {
			FriendBean temp = (FriendBean) obj;
			isEqual = temp.getTruename().equals(gotyeUser.getTruename());
		}
		return isEqual;
	}

	
}
