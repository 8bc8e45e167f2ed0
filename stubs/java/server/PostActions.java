// Stand-in for the app server's post (weibo) and article actions (filled in later).
package server;

class PostActions {

	static void register(AppServer s) {
	}
}
