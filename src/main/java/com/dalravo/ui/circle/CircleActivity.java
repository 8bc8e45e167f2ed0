/*
 * Shows two tabs chosen by a radio group: chat sessions read from apiist, and a contact list
 * fetched page by page through RequestMessageManager, whose replies arrive in call. Switching tabs
 * swaps the visible list and may reload it, and onResume reloads the current tab, restarting
 * contacts at page one. Each contact reply is added to friendList, then handleUser rebuilds
 * proxyFriends from it, sorted by pinyin initial, with the class group pinned first. pageNo and
 * isfalse drive paging and load-more, while the inherited isRefreshing flag keeps refresh and
 * load-more requests from overlapping until noNetOrFinish clears it.
 */
package com.dalravo.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.frame.utils.CharacterParser;
import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.PinyinComparator;
import com.frame.utils.Utils;
import com.frame.utils.refresh.RefreshListView;
import com.frame.widget.SideBar;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeUser;
import com.dalravo.R;
import com.dalravo.frame.adapter.ChatAdapter_chat;
import com.dalravo.frame.adapter.RelationAdapter_chat;
import com.dalravo.frame.bean.FriendBean;
import com.dalravo.frame.bean.GotyeUserProxy;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子
 * 
 */
public class CircleActivity extends CircleBaseActivity implements
		View.OnClickListener, RequestMessageManager.UICallback {
	private ImageView imgAdd;
	private RadioGroup radioGroup;
	private RadioButton radioMessage;
	private RadioButton radioRelation;
	/** 聊天列表页面 **/
	private RefreshListView mListView;
	/**
	 * Shared with mAdapter and only changed in place, so notifyDataSetChanged shows the new
	 * contents.
	 */
	private List<GotyeChatTarget> sessions;
	private ChatAdapter_chat mAdapter;
	private int mType = TYPE_MESSAGE;
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_CONTACT = 1;
	/** 联系人页面 **/
	private RelativeLayout layoutRelation;
	private RefreshListView relationListView;
	private RelationAdapter_chat mRelationAdapter;
	private ArrayList<GotyeUserProxy> proxyFriends; // 排序之后的list
	private List<GotyeUser> friends;
	private SideBar mSideBar;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * pageNo is the next page to request; it rises only after a status 1 reply, so after two full
	 * pages of 10 it is 3.
	 */
	private int pageSize = 10;
	private int pageNo = 1;
	/**
	 * Holds every page received since the last page-one reply, not just the newest page.
	 */
	private List<FriendBean> friendList;
	/**
	 * Every 601 reply sets this to true, and to false for a full page, before ChangeMode.
	 */
	private boolean isfalse = true;
	public static final String fixName = "通知列表";
	private RequestMessageManager requestMessageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_circle);
		initObj();
		initView();
		initListView();
		initEvent();
	}

	private void initObj() {
		sessions = new ArrayList<GotyeChatTarget>();
		mAdapter = new ChatAdapter_chat(this, sessions);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		proxyFriends = new ArrayList<GotyeUserProxy>();
		friends = new ArrayList<GotyeUser>();
		friendList = new ArrayList<FriendBean>();
		mRelationAdapter = new RelationAdapter_chat(this, proxyFriends,
				personInfo);
		// Passing this as the callback is what routes request replies to call; onResume fetches it
		// again with the same arguments.
		requestMessageManager=RequestMessageManager.instance(this, this);

	}

	private void initView() {
		imgAdd = (ImageView) findViewById(R.id.img_chat_add);
		radioGroup = (RadioGroup) findViewById(R.id.radio_type);
		radioMessage = (RadioButton) findViewById(R.id.radio_bt_message);
		radioRelation = (RadioButton) findViewById(R.id.radio_bt_relation);
		mListView = (RefreshListView) findViewById(R.id.chat_listview);
		// Load-more starts off on both lists; only ChangeMode turns it on for contacts, after a
		// full page.
		mListView.setPullLoadEnable(false);
		layoutRelation = (RelativeLayout) findViewById(R.id.layout_relation);
		relationListView = (RefreshListView) findViewById(R.id.listview_relation);
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		relationListView.setPullLoadEnable(false);
	}

	private void initListView() {
		mListView.setAdapter(mAdapter);
		relationListView.setAdapter(mRelationAdapter);
	}

	/**
	 * A null session list leaves the old sessions shown instead of clearing them.
	 */
	private void initData() {
		List<GotyeChatTarget> list = apiist.getSessionList();
		if (list != null) {
			sessions.clear();
			sessions.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The reply comes later through call; without a network only a toast appears, and any
	 * exception from sending the request is rethrown unchecked.
	 */
	private void initRelationData() {
		if (Utils.getNetWorkStatus(CircleActivity.this)) {
			try {
				requestMessageManager.requestMyFriend(
						personInfo.uid,String.valueOf(pageNo),String.valueOf(pageSize));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else
			Utils.show(CircleActivity.this, getResources().getString(
					R.string.no_net_show));
	}

	private void initEvent() {
		imgAdd.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {
						// Reads radioMessage directly rather than checkedId, so any state other
						// than messages checked counts as contacts.
						if (radioMessage.isChecked()) {
							mType = TYPE_MESSAGE;
							radioMessage.setTextColor(getResources().getColor(
									R.color.white));
							radioRelation.setTextColor(getResources().getColor(
									R.color.main_backgroud_head_color));
						} else {
							mType = TYPE_CONTACT;
							radioRelation.setTextColor(getResources().getColor(
									R.color.white));
							radioMessage.setTextColor(getResources().getColor(
									R.color.main_backgroud_head_color));
						}
						setCurrentViewByType(mType);
						// The message tab always reloads; the contact tab reloads only when
						// friendList is empty, so a list already holding 12 friends is kept as is.
						if (mType != TYPE_CONTACT || friendList.size() <= 0) {
							getDataByType(mType);
						}

					}
				});
		mSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Only the first character of the touched letter is used; -1 means no
						// section starts with it.
						char mChar = s.charAt(0);
						int position = mRelationAdapter
								.getPositionForSection(mChar);

						if (position != -1) {
							// The header count is added because list positions include the header
							// rows ahead of the adapter items.
							relationListView.setSelection(position + relationListView.getHeaderViewsCount());
						}

					}
				});
		relationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					// Subtracts one to turn the list position into a proxyFriends index; group
					// entries store their numeric group id as the uid, which creatGroup sets.
					if (proxyFriends.get(position - 1).gotyeUser.isGroup()) {
						long groupId = Long.parseLong(proxyFriends
								.get(position - 1).gotyeUser.getUid());
						GotyeGroup group = new GotyeGroup(groupId);
						group = apiist.getGroupDetail(group, true);
						group.setGroupName(group.getGroupName());
						Intent iGroup = new Intent(CircleActivity.this,
								ChatActivity.class);
						iGroup.putExtra("group_id", group.getGroupID());
						iGroup.putExtra("group", group);
						startActivity(iGroup);
					} else {
						GotyeUser user = new GotyeUser(proxyFriends.get(
								position - 1).gotyeUser.getUid());
						user = apiist.getUserDetail(user, true);
						Intent i = new Intent(CircleActivity.this,
								ChatActivity.class);
						i.putExtra("user", user);
						i.putExtra("from", 200);
						startActivity(i);
					}

				}
			}
		});
		relationListView
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

					@Override
					public void onRefresh() {
						// Ignores a pull while a request is outstanding; call or noNetOrFinish
						// clears the flag.
						if (!isRefreshing) {
							isRefreshing = true;
							getData(relationListView);
						}
					}

					@Override
					public void onLoadMore() {
						if (!isRefreshing) {
							// Pull-to-refresh stays off during load-more until noNetOrFinish
							// re-enables it.
							relationListView.setPullRefreshEnable(false);
							isRefreshing = true;
							getMoreData(relationListView);
						}
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (!Utils.isFastDoubleClick()) {

					// Rejects position 0 and anything past the last session, so the shift by one
					// below stays in range.
					if (position > 0 && position <= sessions.size()) {
						GotyeChatTarget target = sessions.get(position - 1);
						if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {
							GotyeGroup group = new GotyeGroup();
							group = apiist.getGroupDetail(target, true);
							group.setGroupName(group.getGroupName());
							Intent iGroup = new Intent(CircleActivity.this,
									ChatActivity.class);
							iGroup.putExtra("group_id", group.getGroupID());
							iGroup.putExtra("group", group);
							startActivity(iGroup);

						} else if (target.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) {
							// For a user session the target name serves as the user id.
							GotyeUser user = new GotyeUser(target.getName());
							user = apiist.getUserDetail(user, true);
							Intent i = new Intent(CircleActivity.this,
									ChatActivity.class);
							i.putExtra("user", user);
							i.putExtra("from", 200);
							startActivity(i);
						}
					}
				}
			}
		});
		mListView
				.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener() {

					@Override
					public void onRefresh() {
						// Sessions come from apiist's local list with no network call, so the
						// spinner is stopped right away.
						initData();
						mListView.stopRefresh();
					}

					@Override
					public void onLoadMore() {
						if (!isRefreshing) {
							relationListView.setPullRefreshEnable(false);
							isRefreshing = true;
						}
					}
				});
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						if (!Utils.isFastDoubleClick()) {
							// The long press is always consumed, even when the fast-click check
							// blocks the dialog.
							delDialog(view, position);
						}
						// Returning true consumes the long press.
						return true;
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager=RequestMessageManager.instance(this, this);
		// Resetting pageNo makes the reply replace friendList instead of appending a duplicate
		// first page.
		if (mType == TYPE_CONTACT) {
			pageNo = 1;
			initRelationData();
		} else
			initData();
	}

	private void setCurrentViewByType(int type) {
		switch (type) {
		case TYPE_MESSAGE:
			layoutRelation.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		case TYPE_CONTACT:
			layoutRelation.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void getDataByType(int type) {
		switch (type) {
		case TYPE_MESSAGE:
			initData();
			break;
		case TYPE_CONTACT:
			initRelationData();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds proxyFriends from userList. An empty or null truename, or pinyin not starting with
	 * A-Z, files under "#". A pinyin starting with "z" files under "Z". A null userList still
	 * clears the list and can add the class group.
	 */
	private void handleUser(List<FriendBean> userList) {
		proxyFriends.clear();
		if (userList != null) {
			for (FriendBean user : userList) {
				GotyeUserProxy userProxy = new GotyeUserProxy(user);
				// 汉字转换成拼音
				if (user.getTruename() != null
						&& !"".equals(user.getTruename())) {
					String pinyin = characterParser
							.getSelling(user.getTruename());
					// Takes the first pinyin letter in upper case, e.g. pinyin "zhang" gives "Z";
					// lower-case results are why the documented "z" case still files under "Z".
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						userProxy.firstChar = sortString.toUpperCase();
					} else {
						userProxy.firstChar = "#";
					}
					proxyFriends.add(userProxy);
				} else {
					userProxy.firstChar = "#";
					proxyFriends.add(userProxy);
				}
			}
			// 根据a-z进行排序源数据
			Collections.sort(proxyFriends, pinyinComparator);
		}
		if (personInfo.gotyeGroupId > 0) {
			creatGroup(personInfo.gotyeGroupId);
		}
		if (mRelationAdapter != null) {

			// The adapter is refreshed with personInfo after proxyFriends has been fully rebuilt.
			mRelationAdapter.DataSetChanged(personInfo);

		}
	}

	@Override
	protected void refreshFriends(List<GotyeUser> mList) {
		super.refreshFriends(mList);

	}

	@Override
	protected void refreshMessage() {
		super.refreshMessage();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_chat_add:
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent(CircleActivity.this,
						AddFriendsActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		// 好友列表
		case RequestDistribute.MISSION_GET_MYFRIEND_URL:
			isfalse = true;
			// Spinners stop and isRefreshing clears on every reply, whatever its status or parse
			// result.
			noNetOrFinish(relationListView);
			if (object != null) {

				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					int status = jsonArray.getInt(0);
					JSONObject jsonObj = jsonArray.getJSONObject(1);
					if (status == 0) {
						ToastUtil.showToast(this, "获取好友失败");
					} else if (status == 1) {

						// Page one replaces the accumulated friends; later pages append to them.
						if (pageNo == 1)
							friendList.clear();

						JSONObject jsonData = jsonObj.getJSONObject("data");
						JSONArray jsonList = jsonData.getJSONArray("list");
						// A full page means more may follow: 10 items with pageSize 10 enables
						// load-more, 7 items leaves it off.
						if (jsonList.length() >= pageSize) {
							isfalse = false;
						}
						for (int i = 0; i < jsonList.length(); i++) {
							FriendBean bean = new FriendBean();
							JSONObject jsonItem = jsonList.getJSONObject(i);
							String uid = jsonItem.getString("uid");
							// getString throws if a key is missing, which skips the rest of the
							// items along with handleUser, pageNo++ and ChangeMode; items already
							// added stay in friendList.
							String truename = jsonItem.getString("truename");
							String avatar = jsonItem.getString("avatar");
							String childName = jsonItem.getString("child_name");
							String relation = jsonItem.getString("relation");
							bean.setUid(uid);
							bean.setAvatar(avatar);
							bean.setChild_name(childName);
							bean.setRelation(relation);
							bean.setTruename(truename);
							friendList.add(bean);
						}
						// The whole accumulated list is rebuilt and re-sorted each time, not just
						// the new page.
						handleUser(friendList);
						pageNo++;
						ChangeMode(isfalse, relationListView);
						LoginUser.ReLoginUser(this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * friendList is emptied before the network check, so with no network the list is empty and the
	 * next switch to the contact tab reloads it.
	 */
	private void getData(RefreshListView refreshListView) {
		friendList.clear();
		refreshListView.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish(refreshListView);
			LoginUser.showToastByStatus(this, 100);
		} else {
			refreshListView.setRefreshTime(Utils.refreshTime(this));
			pageNo = 1;
			initRelationData();
		}
	}

	/**
	 * Undoes everything a pull or load-more changed, including the pull-refresh disabling done by
	 * onLoadMore, so the next gesture is accepted.
	 */
	private void noNetOrFinish(RefreshListView refreshListView) {
		refreshListView.setPullRefreshEnable(true);
		refreshListView.stopRefresh();
		refreshListView.stopLoadMore();
		this.isRefreshing = false;
		refreshListView.stopViewShowHead();
	}

	/**
	 * Unlike getData it keeps pageNo, so it asks for the page after the last successful reply.
	 */
	private void getMoreData(RefreshListView refreshListView) {
		if (!Utils.getNetWorkStatus(this)) {
			noNetOrFinish(refreshListView);
			LoginUser.showToastByStatus(this, 100);
		} else {
			refreshListView.setRefreshTime(Utils.refreshTime(this));
			initRelationData();
		}
	}

	/**
	 * True (a short page, or no page yet) turns load-more off, and false turns it on.
	 */
	private void ChangeMode(boolean _isfalse, RefreshListView refreshListView) {
		if (_isfalse == true) {
			refreshListView.setPullLoadEnable(false);
		} else {
			refreshListView.setPullLoadEnable(true);
		}
		mRelationAdapter.DataSetChanged(personInfo);
	}

	/**
	 * Builds a pseudo friend for the class group: class_name as its name, the group id as its uid
	 * string, the group flag set and "↑" as its section, placed at index 0.
	 */
	private void creatGroup(long groupId) {
		FriendBean user = new FriendBean();
		user.setTruename(personInfo.class_name);
		user.setUid(String.valueOf(groupId));
		user.setGroup(true);
		GotyeUserProxy userProxy = new GotyeUserProxy(user);
		userProxy.firstChar = "↑";
		proxyFriends.add(0, userProxy);
	}

	/**
	 * position is a list position; one is subtracted to reach the session index, the same shift
	 * the click handler uses.
	 */
	private void delDialog(View view, final int position) {
		MyDialog myDialog = new MyDialog(this, view);
		myDialog.setMessage("您确定删除该记录?")
				.setLeftButton(
						getResources().getString(R.string.alert_dialog_ok),
						new MyDialog.ButtonClickListener() {

							@Override
							public boolean handleClick() {
								if (Utils.isFastDoubleClick()) {
									return false;
								}
								if (!Utils
										.getNetWorkStatus(CircleActivity.this)) {
									LoginUser.showToastByStatus(
											CircleActivity.this, 100);
									return false;
								}
								// The session is deleted from apiist and from the local list only
								// when isOnline returns 1; otherwise the handler still returns
								// true with nothing removed.
								if (apiist.isOnline() == 1) {
									apiist.deleteSession(
											sessions.get(position - 1), false);
									sessions.remove(position - 1);
									mAdapter.notifyDataSetChanged();
								}

								return true;

							}

						})
				.setRightButton(
						"取消",
						new MyDialog.ButtonClickListener() {

							@Override
							public boolean handleClick() {
								if (Utils.isFastDoubleClick()) {
									return false;
								} else {
									return true;
								}
							}

						}).show();
		// A touch outside the dialog dismisses it the same way.
		myDialog.setCanceledOnTouchOutside(true);
	}
}
