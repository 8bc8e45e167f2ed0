// Stand-in for the app server's habit and growth actions (filled in later).
package server;

class HabitActions {

	static void register(AppServer s) {
	}
}
