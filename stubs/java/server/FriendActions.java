// Stand-in for the app server's friend actions (filled in later).
package server;

class FriendActions {

	static void register(AppServer s) {
	}
}
