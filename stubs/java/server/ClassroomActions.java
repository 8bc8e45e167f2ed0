// Stand-in for the app server's classroom (course) actions (filled in later).
package server;

class ClassroomActions {

	static void register(AppServer s) {
	}
}
