/*
 * Group member screen: it reads a group from the "group" intent extra, asks the chat API for its
 * member list and shows the members in a grid whose title carries the count. The listener
 * registered in initObj passes member lists to setGroupMember and group details to the group
 * field; onDestroy removes it. Tapping a member opens UserInfoActivity. leaveGroup decides whether
 * the current user leaves; on success the screen returns to CircleActivity.
 */
package com.dalravo.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.Utils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeUser;
import com.dalravo.R;
import com.dalravo.frame.adapter.GroupMemberAdapter;
import com.dalravo.frame.bean.FriendBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomMembersActivit extends Activity implements View.OnClickListener{

	private LinearLayout layoutBack;
	private TextView textTitle;
	public GotyeAPI api;
	private GotyeGroup group;
	private GridView gridView;
	private boolean canModify=false;
	private List<GotyeUser> members;
	private GroupMemberAdapter mAdapter;
	private String currentLoginName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member);
		// initObj must run first: it creates the adapter that initView attaches to the grid and
		// the group that initData requests.
		initObj();
		initView();
		initEvent();
		initData();
	}

	private void initObj() {
		api = GotyeAPI.getInstance();
		members = new ArrayList<GotyeUser>();
		mAdapter=new GroupMemberAdapter(this, members);
		// Needs a logged-in user; leaveGroup compares this name with the group's owner account.
		currentLoginName=api.getLoginUser().getName();
		group=(GotyeGroup)getIntent().getSerializableExtra("group");
		group = api.getGroupDetail(group,true);
		api.addListener(mDelegate);
	}

	private void initView() {
		layoutBack=(LinearLayout)findViewById(R.id.layout_back);
		textTitle=(TextView)findViewById(R.id.text_title);
		gridView=(GridView)findViewById(R.id.gridview_memeber);
		gridView.setAdapter(mAdapter);
	}

	private void initEvent() {
		layoutBack.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (Utils.isFastDoubleClick()) {
					return;
				}
					// Reuses this activity's own intent, so its extras, including "group", go
					// along to UserInfoActivity with the tapped member.
					Intent intent=getIntent();
					intent.setClass(getApplication(), UserInfoActivity.class);
					FriendBean bean=new FriendBean();
					// The member's name serves as uid and its info field as avatar, matching how
					// CircleBaseActivity stores the avatar in the chat user's info.
					bean.setUid(members.get(position).getName());
					bean.setAvatar(members.get(position).getInfo());
					intent.putExtra("user", bean);
					intent.putExtra("mid", bean.getUid());
					startActivity(intent);
			}
		});
	}

	private void initData() {
		api.reqGroupMemberList(group, 0);
		api.getGroupDetail(group,true);
	}
	
	private void setGroupMember(List<GotyeUser> _members) {
		if (_members != null) {
			// Incoming members are inserted at the front of the list the adapter shows.
			members.addAll(0, _members);
			_members.contains(api.getLoginUser());
			_members.contains(api.getLoginUser());
			// The title shows the count; for example, 12 members give "群成员（12）". An empty list
			// leaves the title unchanged.
			if (_members.size() > 0) {
				textTitle.setText("群成员（" + _members.size() + "）");
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			this.finish();	
		}
	}
	
	@Override
	protected void onDestroy() {
		api.removeListener(mDelegate);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private GotyeDelegate mDelegate = new GotyeDelegate() {


		@Override
		public void onGetGroupDetail(int code, GotyeGroup g) {
			// Details for other groups are ignored; only the shown group is replaced.
			if (group.getId() == g.getId()) {
				group = g;
			}
		}

		@Override
		public void onGetGroupMemberList(int code, GotyeGroup group,
				int pagerIndex, List<GotyeUser> allList, List<GotyeUser> curList) {
			setGroupMember(allList);
		}

		@Override
		public void onLeaveGroup(int code, GotyeGroup group) {
			// Code 0 means success: the screen closes and CircleActivity is brought forward with
			// CLEAR_TOP, carrying the group id as "group_id". Any other code shows a toast with
			// that code.
			if (code == 0) {
				ToastUtil.showToast(RoomMembersActivit.this, "您成功离开了该群");

				finish();
				
				Intent i = new Intent(RoomMembersActivit.this, CircleActivity.class);
				i.putExtra("group_id", group.getGroupID());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			} else {
				Toast.makeText(getBaseContext(), "离开群失败 code=" + code, Toast.LENGTH_SHORT).show();
			}
		}

	};
	public void leaveGroup(View view) {
        // A member who is not the owner leaves directly.
        if (!(currentLoginName.equals(group.getOwnerAccount()))) {
        	api.leaveGroup(group);
        } else {// 群主退出群
            // The owner also leaves directly when he is the only member, or when there are two
            // members and the other equals a user with an empty name.
            if (members.size() == 1) {
            	api.leaveGroup(group);
            } else if (members.size() == 2 && members.contains(new GotyeUser(""))) {
            	api.leaveGroup(group);
            } else {
                // Otherwise the owner leaves only if no member remains apart from the owner and
                // users with empty names.
                List<GotyeUser> toSelected = new ArrayList<GotyeUser>();
                for (GotyeUser user : members) {
                    if (!(user.getName().equals(group.getOwnerAccount())) && !"".equals(user.getName())) {
                        toSelected.add(user);
                    }
                }
                if (toSelected.size() == 0) {
                	api.leaveGroup(group);
                }
            }
        }
    }

}
