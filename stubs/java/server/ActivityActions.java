// Stand-in for the app server's activity (event) actions (filled in later).
package server;

class ActivityActions {

	static void register(AppServer s) {
	}
}
