/*
 * Lets the user edit either their own nickname or their child's name, chosen by
 * MyApplication.getChoose_tag() being "Name" or "Childname", and sends it to the server through
 * RequestMessageManager. The save handler builds a full profile request from the first cached
 * PersonInfo and replaces only the edited field. The server reply comes back in call(), which
 * updates and stores personInfo and then syncs the chat nickname through GotyeAPI. If the chat
 * client is offline it logs in first, and the delegate's onLogin does the sync after that. The
 * delegate is registered in onCreate and onResume and removed in onDestroy.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NameActivity extends TongjiActivity implements RequestMessageManager.UICallback{
	private LinearLayout nameBackLinear,nameHeadLinear;
	private Button nameBackButton;
	private TextView nameHeadText,nameSaveText;
	private EditText nameEdit;
	private GotyeAPI apiist;
	private RequestMessageManager requestMessageManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_activity);
		// Passing this activity as the UICallback is what routes the server reply into call()
		// below.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initName();
		apiist = GotyeAPI.getInstance();
		apiist.addListener(delegate);
		findid();
		dipinit();
		init();
		clickinit();
	}
	private void findid(){
		nameHeadText = (TextView) findViewById(R.id.name_head_text);
		nameBackButton = (Button) findViewById(R.id.name_back_button);
		nameBackLinear = (LinearLayout) findViewById(R.id.name_back_linear);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		nameHeadLinear = (LinearLayout) findViewById(R.id.name_head_linear);
		nameSaveText = (TextView) findViewById(R.id.name_save_text);
	}
	private void dipinit(){
		changdiptopxUtil.AdaptiveLinear(nameHeadLinear, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveLinear(nameBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(nameBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(nameHeadText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(nameEdit, sizeUtils.Linear,sizeUtils.textsixteen,sizeUtils.MATCH,sizeUtils.nameEditHeight);
		changdiptopxUtil.AdaptiveText(nameSaveText, sizeUtils.Linear,sizeUtils.textsixteen,sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
	}
	private void init(){
		// Any tag other than the two checked leaves both the field and the title as set in the
		// layout, but the cursor is still moved.
		if(MyApplication.getChoose_tag().equals("Name")){
			nameEdit.setText(personInfo.truename);//初始化名称
			nameHeadText.setText("更改昵称");
		}else if(MyApplication.getChoose_tag().equals("Childname")){
			nameEdit.setText(personInfo.child_name);
			nameHeadText.setText("小孩名字");
		}
		nameEdit.setSelection(nameEdit.getText().length());//EditText光标焦点
	}
	private void clickinit(){
		nameBackLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
				finish();}
			}
		});
		nameBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
				finish();}
			}
		});
		nameSaveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
				if(Utils.getNetWorkStatus(NameActivity.this)){
					if(MyApplication.personInfoLiteHelper.GetInfo() != null){
						// Only the emptiness check trims the text, so the value sent keeps any
						// surrounding spaces, e.g. " Tom " is sent as " Tom ".
						if(!nameEdit.getText().toString().trim().equals("")){
							// Every field that is not being edited is copied from this first
							// cached profile, so the full-profile request does not clear the other
							// fields.
							PersonInfo personInfo = MyApplication.personInfoLiteHelper.getArrayList().get(0);
							// If the tag matches neither case, both names stay null and are sent
							// as null.
							String nickName = null,child_name = null;
							if(MyApplication.getChoose_tag().equals("Name")){
								nickName = nameEdit.getText().toString();
								child_name = personInfo.child_name;
							}else if(MyApplication.getChoose_tag().equals("Childname")){
								nickName = personInfo.truename;
								child_name = nameEdit.getText().toString();
							}
							requestMessageManager.requestModUserInfo(personInfo.uid, nickName, personInfo.gender, personInfo.city_id, child_name, personInfo.relation, personInfo.school_id, personInfo.class_id,personInfo.press_name,personInfo.yw_press_name,personInfo.sx_press_name,personInfo.yy_press_name);							
						}else{
							if(MyApplication.getChoose_tag().equals("Name")){
							Utils.show(NameActivity.this, "昵称不能为空");}
							else if(MyApplication.getChoose_tag().equals("Childname")){
								Utils.show(NameActivity.this, "小孩姓名不能为空");
							}
						}}
				}else{
					Utils.show(NameActivity.this, getResources().getString(R.string.no_net_show));
				}}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initName();
		apiist = GotyeAPI.getInstance();
		// The delegate is removed before it is added again because onCreate has already added it
		// and onResume always follows onCreate.
		apiist.removeListener(delegate);
		apiist.addListener(delegate);
	}

	@Override
	protected void onDestroy() {
		apiist.removeListener(delegate);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen just as the back buttons do, but without the
		// double-click guard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish(); 
			return true; //返回真表示返回键被屏蔽掉
	   }  
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the chat nickname as truename followed by child_name and relation in parentheses when
	 * both are non-empty, e.g. "A", "B", "C" becomes "A(BC)". Otherwise it is truename alone.
	 */
	private void updateUserInfo(){
		GotyeUser user = apiist.getLoginUser();
		String nickname;
		if(personInfo.child_name != null && personInfo.relation != null && !"".equals(personInfo.child_name) && !"".equals(personInfo.relation)){
			nickname = personInfo.truename + "(" + personInfo.child_name + personInfo.relation + ")";
		}else{
			nickname = personInfo.truename;
		}
		// A modify request is sent only when the nickname or the info field (used for the avatar)
		// differs, and a null value counts as different.
		if(user.getNickname() == null || (!user.getNickname().equals(nickname)) || user.getInfo() == null || (!user.getInfo().equals(personInfo.avatar))){
			user.setNickname(nickname);
			user.setInfo(personInfo.avatar);
			apiist.reqModifyUserInfo(user, null);
		}
	}

	private GotyeDelegate delegate = new GotyeDelegate() {
		@Override
		public void onLogin(int ret, GotyeUser user) {
			// Only ret 0 leads to the nickname sync. Any other login result is ignored here.
			if (ret == 0) {
				updateUserInfo();
			}
		}
		@Override
		public void onModifyUserInfo(int code, GotyeUser user) {
		}
	};
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_MODUSERINFO_URL:{
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> result  = (ArrayList<String>)object;
				// The reply is a list whose first element is "1" on success and whose second
				// element is the JSON body.
				if (result!=null&&result.size()>0&&result.get(0).toString().trim().equals("1")) {
					if(MyApplication.personInfoLiteHelper.GetInfo() != null){
						try {
						JSONObject jsonObject = new JSONObject(result.get(1));
						LoginUser.message=jsonObject.getString("msg");
						// The in-memory profile is updated first and then persisted, so the chat
						// sync below uses the new names.
						personInfo.update(jsonObject);
						modeUtilAndPersonInfo.UpdatePersonInfo(personInfo);
						// While offline, the sync is deferred: login() triggers the delegate's
						// onLogin, which calls updateUserInfo.
						if(apiist.isOnline() != 1){
							apiist.login(personInfo.uid, null);
						}else{
							updateUserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
					// The screen closes only on a successful reply, so after a failure the user
					// can edit and retry.
					NameActivity.this.finish();
				}
			}
			// ReLoginUser runs for every reply to this request, whether or not it succeeded.
			LoginUser.ReLoginUser(this);
		}
			break;

		default:
			break;
		}
	}
	
}
