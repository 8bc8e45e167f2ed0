// Stand-in for the Gotye chat SDK: the chat service kept in memory in this JVM (accounts, groups,
// rooms, per-user sessions with history and unread counts); results reach the added GotyeDelegates
// on the main thread.
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GotyeAPI {
	private static final int CODE_OK = 0;
	private static final int CODE_NOT_LOGGED_IN = 1;
	private static final int CODE_FAILED = 2;
	private static final int CODE_VOICE_TOO_SHORT = 3;
	private static final long MIN_VOICE_MS = 1000;

	private static GotyeAPI instance;

	private final List<GotyeDelegate> listeners = new ArrayList<GotyeDelegate>();
	private final Map<String, GotyeUser> users = new HashMap<String, GotyeUser>();
	private final Map<Long, GotyeGroup> groups = new HashMap<Long, GotyeGroup>();
	private final Map<Long, Set<String>> groupMembers = new HashMap<Long, Set<String>>();
	private final Map<Long, GotyeRoom> rooms = new HashMap<Long, GotyeRoom>();
	private final Map<Long, Set<String>> roomMembers = new HashMap<Long, Set<String>>();
	/** Each account's sessions, by target key. */
	private final Map<String, Map<String, Session>> sessions = new HashMap<String, Map<String, Session>>();
	/** Sessions the logged-in user has open: what arrives there is read at once. */
	private final Set<String> activeKeys = new LinkedHashSet<String>();
	private String loginName;
	private long nextMessageId = 1;

	private boolean talking;
	private GotyeChatTarget talkTarget;
	private boolean talkRealtime;
	private long talkStart;
	private int talkMax;

	private static class Session {
		final GotyeChatTarget target;
		final List<GotyeMessage> messages = new ArrayList<GotyeMessage>();
		int unread;
		boolean listed = true;

		Session(GotyeChatTarget target) {
			this.target = target;
		}
	}

	private interface Call {
		void to(GotyeDelegate d);
	}

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	public int init(Context context, String appKey) {
		return CODE_OK;
	}

	/** Speech recognition is not available here: voice messages carry no text. */
	public void initIflySpeechRecognition() {
	}

	/** Messages to an account are always kept in its sessions, online or not. */
	public void beginReceiveOfflineMessage() {
	}

	public synchronized void addListener(GotyeDelegate delegate) {
		if (delegate != null && !listeners.contains(delegate)) {
			listeners.add(delegate);
		}
	}

	public synchronized void removeListener(GotyeDelegate delegate) {
		listeners.remove(delegate);
	}

	// ---- account ----

	/** The account is created on its first login; the password is not checked (the app server is). */
	public synchronized int login(String name, String password) {
		int code = CODE_OK;
		if (name == null || name.trim().length() == 0) {
			code = CODE_FAILED;
		} else {
			if (!name.equals(loginName)) {
				activeKeys.clear();
				talking = false;
			}
			loginName = name;
			if (!users.containsKey(name)) {
				users.put(name, new GotyeUser(name));
			}
		}
		final int c = code;
		final GotyeUser user = code == CODE_OK ? userDetail(name) : new GotyeUser(name);
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onLogin(c, user);
			}
		});
		return code;
	}

	public synchronized int logout() {
		if (loginName == null) {
			return CODE_NOT_LOGGED_IN;
		}
		loginName = null;
		activeKeys.clear();
		talking = false;
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onLogout(CODE_OK);
			}
		});
		return CODE_OK;
	}

	/** 1 while an account is logged in, else 0. */
	public synchronized int isOnline() {
		return loginName != null ? 1 : 0;
	}

	/** Null while nobody is logged in. */
	public synchronized GotyeUser getLoginUser() {
		return loginName != null ? userDetail(loginName) : null;
	}

	/** Saves the logged-in user's nickname and info; the icon path is not kept. */
	public synchronized int reqModifyUserInfo(GotyeUser user, String iconPath) {
		int code = CODE_OK;
		if (loginName == null) {
			code = CODE_NOT_LOGGED_IN;
		} else if (user == null || !loginName.equals(user.getName())) {
			code = CODE_FAILED;
		} else {
			GotyeUser stored = users.get(loginName);
			stored.setNickname(user.getNickname());
			stored.setInfo(user.getInfo());
		}
		final int c = code;
		final GotyeUser result = code == CODE_OK ? userDetail(loginName) : user;
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onModifyUserInfo(c, result);
			}
		});
		return code;
	}

	/** An account not known here comes back with its name only. */
	public synchronized GotyeUser getUserDetail(GotyeChatTarget target, boolean forceRequest) {
		final GotyeUser user = userDetail(target.getName());
		if (forceRequest && users.containsKey(target.getName())) {
			post(new Call() {
				public void to(GotyeDelegate d) {
					d.onGetUserDetail(CODE_OK, user);
				}
			});
		}
		return user;
	}

	// ---- groups and rooms ----

	/** A group not known here comes back with its id only. */
	public synchronized GotyeGroup getGroupDetail(GotyeChatTarget target, boolean forceRequest) {
		final GotyeGroup group = groupDetail(target.getId());
		if (forceRequest && groups.containsKey(target.getId())) {
			post(new Call() {
				public void to(GotyeDelegate d) {
					d.onGetGroupDetail(CODE_OK, group);
				}
			});
		}
		return group;
	}

	/** All members come on page 0. */
	public synchronized int reqGroupMemberList(GotyeGroup group, final int pageIndex) {
		final int code = groups.containsKey(group.getId()) ? CODE_OK : CODE_FAILED;
		final List<GotyeUser> all = new ArrayList<GotyeUser>();
		if (code == CODE_OK) {
			for (String name : groupMembers.get(group.getId())) {
				all.add(userDetail(name));
			}
		}
		final List<GotyeUser> page = pageIndex == 0 ? all : new ArrayList<GotyeUser>();
		final GotyeGroup g = groupDetail(group.getId());
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onGetGroupMemberList(code, g, pageIndex, all, page);
			}
		});
		return code;
	}

	/** The service's side for the app's server: the group under this name, made if new, with the account in it. */
	public synchronized void addGroupMember(long groupId, String groupName, String account) {
		joinGroup(groupId, account);
		groups.get(groupId).name = groupName;
	}

	public synchronized int leaveGroup(GotyeGroup group) {
		int code = CODE_OK;
		Set<String> members = groupMembers.get(group.getId());
		if (loginName == null) {
			code = CODE_NOT_LOGGED_IN;
		} else if (members == null || !members.remove(loginName)) {
			code = CODE_FAILED;
		} else if (loginName.equals(groups.get(group.getId()).ownerAccount)) {
			// The longest-standing member left takes the group over.
			groups.get(group.getId()).ownerAccount = members.isEmpty() ? "" : members.iterator().next();
		}
		final int c = code;
		final GotyeGroup g = groupDetail(group.getId());
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onLeaveGroup(c, g);
			}
		});
		return code;
	}

	public synchronized GotyeRoom getRoomDetail(GotyeChatTarget target) {
		GotyeRoom room = rooms.get(target.getId());
		return room != null ? room.copy() : new GotyeRoom(target.getId());
	}

	public synchronized int enterRoom(GotyeRoom room) {
		int code = loginName != null ? CODE_OK : CODE_NOT_LOGGED_IN;
		if (code == CODE_OK) {
			if (!rooms.containsKey(room.getId())) {
				GotyeRoom stored = new GotyeRoom(room.getId());
				stored.name = room.getRoomName();
				rooms.put(room.getId(), stored);
				roomMembers.put(room.getId(), new LinkedHashSet<String>());
			}
			roomMembers.get(room.getId()).add(loginName);
		}
		final int c = code;
		final GotyeRoom r = getRoomDetail(room);
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onEnterRoom(c, r);
			}
		});
		return code;
	}

	public synchronized int leaveRoom(GotyeRoom room) {
		Set<String> members = roomMembers.get(room.getId());
		return loginName != null && members != null && members.remove(loginName) ? CODE_OK : CODE_FAILED;
	}

	// ---- sessions ----

	/** Opens the chat with a target: its messages count as read while it stays open. */
	public synchronized void activeSession(GotyeChatTarget target) {
		if (loginName == null || target == null) {
			return;
		}
		Session s = session(loginName, fresh(target));
		s.listed = true;
		s.unread = 0;
		for (GotyeMessage m : s.messages) {
			if (m.status == GotyeMessageStatus.GotyeMessageStatusUnread) {
				m.status = GotyeMessageStatus.GotyeMessageStatusRead;
			}
		}
		activeKeys.add(target.key());
	}

	public synchronized void deactiveSession(GotyeChatTarget target) {
		if (target != null) {
			activeKeys.remove(target.key());
		}
	}

	/** Takes the session off the list; its history goes too when removeMessages is true. */
	public synchronized void deleteSession(GotyeChatTarget target, boolean removeMessages) {
		Map<String, Session> mine = loginName != null ? sessions.get(loginName) : null;
		Session s = mine != null ? mine.get(target.key()) : null;
		if (s != null) {
			s.listed = false;
			s.unread = 0;
			if (removeMessages) {
				s.messages.clear();
			}
			activeKeys.remove(target.key());
		}
	}

	/** The logged-in user's sessions, latest message first; null while nobody is logged in. */
	public synchronized List<GotyeChatTarget> getSessionList() {
		if (loginName == null) {
			return null;
		}
		List<Session> listed = new ArrayList<Session>();
		Map<String, Session> mine = sessions.get(loginName);
		if (mine != null) {
			for (Session s : mine.values()) {
				if (s.listed) {
					listed.add(s);
				}
			}
		}
		listed.sort((a, b) -> Long.compare(lastId(b), lastId(a)));
		List<GotyeChatTarget> result = new ArrayList<GotyeChatTarget>();
		for (Session s : listed) {
			result.add(fresh(s.target));
		}
		return result;
	}

	/** The whole history with a target, oldest first; null while nobody is logged in. A room's
	 * history is also announced through onGetMessageList. */
	public synchronized List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
		if (loginName == null || target == null) {
			return null;
		}
		Map<String, Session> mine = sessions.get(loginName);
		Session s = mine != null ? mine.get(target.key()) : null;
		final List<GotyeMessage> list = s != null ? new ArrayList<GotyeMessage>(s.messages)
				: new ArrayList<GotyeMessage>();
		if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeRoom) {
			post(new Call() {
				public void to(GotyeDelegate d) {
					d.onGetMessageList(CODE_OK, list.size());
				}
			});
		}
		return list;
	}

	public synchronized GotyeMessage getLastMessage(GotyeChatTarget target) {
		Map<String, Session> mine = loginName != null ? sessions.get(loginName) : null;
		Session s = mine != null ? mine.get(target.key()) : null;
		return s != null && !s.messages.isEmpty() ? s.messages.get(s.messages.size() - 1) : null;
	}

	public synchronized int getUnreadMessageCount(GotyeChatTarget target) {
		Map<String, Session> mine = loginName != null ? sessions.get(loginName) : null;
		Session s = mine != null ? mine.get(target.key()) : null;
		return s != null ? s.unread : 0;
	}

	public synchronized int getTotalUnreadMessageCount() {
		int count = 0;
		Map<String, Session> mine = loginName != null ? sessions.get(loginName) : null;
		if (mine != null) {
			for (Session s : mine.values()) {
				count += s.unread;
			}
		}
		return count;
	}

	/** No notifications (friend or group requests) exist in this service. */
	public synchronized int getUnreadNotifyCount() {
		return 0;
	}

	/** No word list exists here, so nothing is filtered. */
	public void enableTextFilter(GotyeChatTargetType type, boolean enable) {
	}

	// ---- messages ----

	/**
	 * Stores the message in the sender's session and in each receiver's session (a user, the
	 * group's members, the room's members). The sender, when logged in, gets onSendMessage; the
	 * logged-in user, when a receiver, gets onReceiveMessage.
	 */
	public synchronized int sendMessage(final GotyeMessage message) {
		if (message == null) {
			return CODE_FAILED;
		}
		String senderName = message.sender != null ? message.sender.getName() : loginName;
		int code = CODE_OK;
		if (loginName == null) {
			code = CODE_NOT_LOGGED_IN;
		} else if (senderName == null || message.receiver == null) {
			code = CODE_FAILED;
		}
		if (code != CODE_OK) {
			message.status = GotyeMessageStatus.GotyeMessageStatusSendingFailed;
			final int c = code;
			post(new Call() {
				public void to(GotyeDelegate d) {
					d.onSendMessage(c, message);
				}
			});
			return code;
		}
		if (!users.containsKey(senderName)) {
			users.put(senderName, new GotyeUser(senderName));
		}
		message.sender = userDetail(senderName);
		message.receiver = fresh(message.receiver);
		message.id = nextMessageId++;
		message.date = System.currentTimeMillis() / 1000;
		message.status = GotyeMessageStatus.GotyeMessageStatusSent;

		GotyeChatTarget to = message.receiver;
		Set<String> owners = new LinkedHashSet<String>();
		owners.add(senderName);
		if (to.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) {
			owners.add(to.getName());
		} else if (to.getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {
			joinGroup(to.getId(), senderName);
			owners.addAll(groupMembers.get(to.getId()));
		} else {
			Set<String> inRoom = roomMembers.get(to.getId());
			if (inRoom != null) {
				owners.addAll(inRoom);
			}
		}
		for (String owner : owners) {
			// A private message is filed under the other party; a group or room message under the group or room.
			GotyeChatTarget key = to;
			if (to.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser && owner.equals(to.getName())) {
				key = message.sender;
			}
			Session s = session(owner, key);
			s.listed = true;
			if (owner.equals(senderName)) {
				s.messages.add(message);
				continue;
			}
			final GotyeMessage copy = message.copy();
			if (owner.equals(loginName) && activeKeys.contains(key.key())) {
				copy.status = GotyeMessageStatus.GotyeMessageStatusRead;
			} else {
				copy.status = GotyeMessageStatus.GotyeMessageStatusUnread;
				s.unread++;
			}
			s.messages.add(copy);
			if (owner.equals(loginName)) {
				post(new Call() {
					public void to(GotyeDelegate d) {
						d.onReceiveMessage(copy);
					}
				});
			}
		}
		if (senderName.equals(loginName)) {
			post(new Call() {
				public void to(GotyeDelegate d) {
					d.onSendMessage(CODE_OK, message);
				}
			});
		}
		return CODE_OK;
	}

	/** Media is already on this machine: a message with media is reported as downloaded. */
	public synchronized int downloadMediaInMessage(final GotyeMessage message) {
		if (message == null || message.media == null) {
			return CODE_FAILED;
		}
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onDownloadMediaInMessage(CODE_OK, message);
			}
		});
		return CODE_OK;
	}

	// ---- voice ----

	/** Starts a voice message to the target (live talk only in a room); stopTalk ends it. */
	public synchronized int startTalk(final GotyeChatTarget target, WhineMode mode, final boolean realtime,
			int maxDurationMs) {
		int code = CODE_OK;
		if (loginName == null) {
			code = CODE_NOT_LOGGED_IN;
		} else if (talking || target == null
				|| (realtime && target.getType() != GotyeChatTargetType.GotyeChatTargetTypeRoom)) {
			code = CODE_FAILED;
		} else {
			talking = true;
			talkTarget = target;
			talkRealtime = realtime;
			talkStart = SystemClock.uptimeMillis();
			talkMax = maxDurationMs;
		}
		final int c = code;
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onStartTalk(c, realtime, 0, target);
			}
		});
		return code;
	}

	/**
	 * Ends the talk. A recorded message shorter than a second is refused; otherwise an audio
	 * message to the target comes back in onStopTalk, for the app to send. No microphone is read
	 * here, so the message holds no sound.
	 */
	public synchronized void stopTalk() {
		if (!talking) {
			return;
		}
		talking = false;
		final boolean realtime = talkRealtime;
		long length = SystemClock.uptimeMillis() - talkStart;
		if (talkMax > 0) {
			length = Math.min(length, talkMax);
		}
		int code = CODE_OK;
		GotyeMessage recorded = null;
		if (!realtime) {
			if (length < MIN_VOICE_MS) {
				code = CODE_VOICE_TOO_SHORT;
			} else {
				recorded = new GotyeMessage(userDetail(loginName), talkTarget,
						GotyeMessageType.GotyeMessageTypeAudio);
				recorded.media = new GotyeMedia(null);
			}
		}
		final int c = code;
		final GotyeMessage m = recorded;
		post(new Call() {
			public void to(GotyeDelegate d) {
				d.onStopTalk(c, m, realtime);
			}
		});
	}

	/** Nothing is ever played here, so there is nothing to stop. */
	public int stopPlay() {
		return CODE_OK;
	}

	// ---- helpers (caller holds the lock) ----

	private GotyeUser userDetail(String name) {
		GotyeUser stored = users.get(name);
		return stored != null ? stored.copy() : new GotyeUser(name);
	}

	private GotyeGroup groupDetail(long id) {
		GotyeGroup stored = groups.get(id);
		return stored != null ? stored.copy() : new GotyeGroup(id);
	}

	private void joinGroup(long id, String name) {
		if (!groups.containsKey(id)) {
			groups.put(id, new GotyeGroup(id));
			groupMembers.put(id, new LinkedHashSet<String>());
		}
		if (groupMembers.get(id).isEmpty()) {
			groups.get(id).ownerAccount = name;
		}
		groupMembers.get(id).add(name);
	}

	/** The current details of a target, as its own type. */
	private GotyeChatTarget fresh(GotyeChatTarget target) {
		switch (target.getType()) {
		case GotyeChatTargetTypeUser:
			return userDetail(target.getName());
		case GotyeChatTargetTypeGroup:
			return groupDetail(target.getId());
		default:
			return getRoomDetail(target);
		}
	}

	private Session session(String owner, GotyeChatTarget target) {
		Map<String, Session> mine = sessions.get(owner);
		if (mine == null) {
			mine = new LinkedHashMap<String, Session>();
			sessions.put(owner, mine);
		}
		Session s = mine.get(target.key());
		if (s == null) {
			s = new Session(target);
			mine.put(target.key(), s);
		}
		return s;
	}

	private static long lastId(Session s) {
		return s.messages.isEmpty() ? 0 : s.messages.get(s.messages.size() - 1).id;
	}

	/** Runs the call for every delegate still added when it runs, on the main thread. */
	private void post(final Call call) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<GotyeDelegate> now;
				synchronized (GotyeAPI.this) {
					now = new ArrayList<GotyeDelegate>(listeners);
				}
				for (GotyeDelegate d : now) {
					boolean stillAdded;
					synchronized (GotyeAPI.this) {
						stillAdded = listeners.contains(d);
					}
					if (stillAdded) {
						call.to(d);
					}
				}
			}
		});
	}
}
