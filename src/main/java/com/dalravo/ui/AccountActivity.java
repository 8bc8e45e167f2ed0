/*
 * Displays the signed-in user's profile (area, child name, relation, grade and class, and three
 * textbook press names), sends the user to separate screens to edit each item, and submits the
 * result. onCreate binds and scales the views, fills them from the inherited personInfo and wires
 * the clicks, and onResume fills them from personInfo again each time the screen returns to the
 * front. Child screens learn which item to edit from the MyApplication choose tag, which each row
 * sets before launching and refresh() clears. The confirm button posts the profile with an avatar
 * file through RequestMessageManager, and call() stores the reply and moves to MainActivity.
 * Meanwhile the GotyeAPI chat user is logged in, and its nickname and info are brought in line
 * with personInfo.
 */
package com.dalravo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.FormFile;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.CacheData;
import com.dalravo.ui.my.BackActivity;
import com.dalravo.ui.my.ChooseDialog;
import com.dalravo.ui.my.MyAreaActivity;
import com.dalravo.ui.my.NameActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UICallback so that RequestMessageManager, created with this activity as both context
 * and callback, delivers request results to call().
 */
public class AccountActivity extends TongjiActivity implements RequestMessageManager.UICallback{
	
	//Layout
	private RelativeLayout nameHeadLinear;
	private LinearLayout accountBackLinear,accountTopLinear,accountBottomLinear,
						accountAreaLinear,accountChildnameLinear,accountRelationLinear,accountClassLinear,accountYWBooksLinear,
						accountSXBooksLinear,accountYYBooksLinear;	
	
	private View accountTopLine;
	private View accountBottomLine;	
	
	private ImageView accountAreaArrow,accountChildnameArrow,accountRelationArrow,accountClassArrow,accountYWBooksArrow,
	accountSXBooksArrow,accountYYBooksArrow;
	
	private Button accountBackButton;
	
	private TextView accountText,accountAreaTextview,accountArea,accountChildnameTextview,accountChildname,
	accountRelationTextview,accountRelation,accountClassTextview,accountClass,accountYWBooksTextview,accountYWBooks,
	accountSXBooksTextview,accountSXBooks,accountYYBooksTextview,accountYYBooks,accountSureText;
	
	private RequestMessageManager requestMessageManager;
	/**
	 * Rebuilt on every confirm click as a one-element array holding the avatar upload, then handed
	 * to requestUserInfoFirst.
	 */
	private FormFile[] files = null;
	
	/**
	 * GotyeAPI singleton for the chat account; the same instance receives the delegate in onCreate
	 * and onResume and loses it in onDestroy.
	 */
	private GotyeAPI apiist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_activity);
		
		// The scaling values read by dipinit() are taken from sizeUtils, so initOperation() has to
		// run before dipinit().
		sizeUtils.initOperation();
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		// The delegate is registered before init() so that a login started there reports back
		// through onLogin, which then syncs the profile.
		apiist.addListener(delegate);
		
		// findid() must run first because dipinit(), init() and clickinit() all use the view
		// fields it assigns.
		findid();
		dipinit();
		init();
		clickinit();	
	}
	
	/**
	 * Looks up every view from account_activity into its field; a view missing from the layout
	 * leaves its field null and fails later where it is used.
	 */
	private void findid(){
		nameHeadLinear = (RelativeLayout)findViewById(R.id.account_name_head_relat);
		accountText = (TextView)findViewById(R.id.account_text);
		accountBackLinear = (LinearLayout)findViewById(R.id.account_back_linear);
		accountBackButton = (Button)findViewById(R.id.account_back_button);
		accountTopLine = findViewById(R.id.account_top_line);
		accountBottomLine = findViewById(R.id.account_bottom_line);
		accountTopLinear = (LinearLayout)findViewById(R.id.account_top_linear);
		accountBottomLinear = (LinearLayout)findViewById(R.id.account_bottom_linear);
		accountAreaLinear = (LinearLayout)findViewById(R.id.account_area_linear);
		accountChildnameLinear = (LinearLayout)findViewById(R.id.account_childname_linear);
		accountRelationLinear = (LinearLayout)findViewById(R.id.account_relation_linear);
		accountClassLinear = (LinearLayout)findViewById(R.id.account_class_linear);
		accountYWBooksLinear = (LinearLayout)findViewById(R.id.account_ywbooks_linear);
		accountSXBooksLinear = (LinearLayout)findViewById(R.id.account_sxbooks_linear);
		accountYYBooksLinear = (LinearLayout)findViewById(R.id.account_yybooks_linear);
		accountAreaArrow = (ImageView)findViewById(R.id.account_area_arrow);
		accountChildnameArrow = (ImageView)findViewById(R.id.account_childname_arrow);
		accountRelationArrow = (ImageView)findViewById(R.id.account_relation_arrow);
		accountClassArrow = (ImageView)findViewById(R.id.account_class_arrow);
		accountYWBooksArrow = (ImageView)findViewById(R.id.account_ywbooks_arrow);
		accountSXBooksArrow = (ImageView)findViewById(R.id.account_sxbooks_arrow);
		accountYYBooksArrow = (ImageView)findViewById(R.id.account_yybooks_arrow);
		accountAreaTextview = (TextView)findViewById(R.id.account_area_textview);
		accountArea = (TextView)findViewById(R.id.account_area);
		accountChildnameTextview = (TextView)findViewById(R.id.account_childname_textview);
		accountChildname = (TextView)findViewById(R.id.account_childname);
		accountRelationTextview = (TextView)findViewById(R.id.account_relation_textview);
		accountRelation = (TextView)findViewById(R.id.account_relation);
		accountClassTextview = (TextView)findViewById(R.id.account_class_textview);
		accountClass = (TextView)findViewById(R.id.account_class);
		accountYWBooksTextview = (TextView)findViewById(R.id.account_ywbooks_textview);
		accountYWBooks = (TextView)findViewById(R.id.account_ywbooks);
		accountSXBooksTextview = (TextView)findViewById(R.id.account_sxbooks_textview);
		accountSXBooks = (TextView)findViewById(R.id.account_sxbooks);
		accountYYBooksTextview = (TextView)findViewById(R.id.account_yybooks_textview);
		accountYYBooks = (TextView)findViewById(R.id.account_yybooks);
		accountSureText = (TextView)findViewById(R.id.account_sure_text);
	}
	
	/**
	 * Resizes the header, back control, divider lines, arrows and text through the inherited
	 * changdiptopxUtil, using dp values from sizeUtils so the layout scales to the screen.
	 */
	private void dipinit(){
		changdiptopxUtil.AdaptiveLinear(nameHeadLinear, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(accountBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(accountBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(accountText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveView(accountTopLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.marginfifteen, 0, 0);
		changdiptopxUtil.AdaptiveView(accountBottomLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.marginfifteen, 0, 0);
		// Only the left padding is set, converted from dp to pixels; the other three sides are
		// zero.
		accountTopLinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.margintwenty),0,0,0);
		accountBottomLinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.margintwenty),0,0,0);
		changdiptopxUtil.AdaptiveView(accountAreaArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(accountChildnameArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(accountRelationArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(accountClassArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(accountYWBooksArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(accountSXBooksArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(accountYYBooksArrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveText(accountAreaTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountArea, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountChildnameTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountChildname, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountRelationTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountRelation, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountClassTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountClass, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountYWBooksTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountYWBooks, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountSXBooksTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountSXBooks, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountYYBooksTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(accountYYBooks, sizeUtils.textfifteen);
		// The confirm text gets a width, a height and margins as well as a text size, which places
		// it apart from the rows above.
		changdiptopxUtil.AdaptiveText(accountSureText, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.operationSureTextWidth, 
				sizeUtils.operationSureTextHeight, 0, sizeUtils.marginfourtyfive, 0, sizeUtils.marginten);
	}
	
	/**
	 * Fills the rows first, then works on the chat account: if isOnline() is anything other than
	 * 1, it logs in with the uid and leaves updateUserInfo() to onLogin; otherwise it syncs at
	 * once.
	 */
	private void init(){	
		refresh();
		if(apiist.isOnline()!=1){
			apiist.login(personInfo.uid, null);
		}else{
			updateUserInfo();
		}
	}
	
	@SuppressLint("SdCardPath")
	private void clickinit(){		
		// The back row and the back button both close the screen; isFastDoubleClick() drops a
		// second tap that arrives too quickly.
		accountBackLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					AccountActivity.this.finish();
				}
			}			
		});
		
		accountBackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					AccountActivity.this.finish();
				}
			}			
		});
		
		// Each edit row follows the same order: skip fast repeat taps, check the network, set the
		// choose tag that names the item, and start the editor screen. Without a network, only a
		// message is shown.
		accountAreaLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						MyApplication.setChoose_tag("Area");
						startActivity(new Intent(AccountActivity.this, MyAreaActivity.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountChildnameLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						 MyApplication.setChoose_tag("Childname");
						 startActivity(new Intent(AccountActivity.this, NameActivity.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountRelationLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						MyApplication.setChoose_tag("Relation");
						// Relation and the three press rows all open ChooseDialog, which can tell
						// them apart only by the tag set just before.
						startActivity(new Intent(AccountActivity.this, ChooseDialog.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountClassLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						// No tag is set here, so BackActivity sees the empty tag left by
						// refresh().
						startActivity(new Intent(AccountActivity.this, BackActivity.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountYWBooksLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						MyApplication.setChoose_tag("YWBooks");
						startActivity(new Intent(AccountActivity.this, ChooseDialog.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountSXBooksLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						MyApplication.setChoose_tag("SXBooks");
						startActivity(new Intent(AccountActivity.this, ChooseDialog.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountYYBooksLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						MyApplication.setChoose_tag("YYBooks");
						startActivity(new Intent(AccountActivity.this, ChooseDialog.class));
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
		
		accountSureText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {		
				if (!Utils.isFastDoubleClick()){
					
					//Default avatar file
					String picName = "1.png";
					// getDatabasePath resolves the name inside the app's database directory, so
					// the upload is whatever 1.png sits there, sent under the form field "avatar".
					String picPath = getDatabasePath(picName).getPath();
					files = null;
					files = new FormFile[1];
					File file = new File(picPath);
			        files[0] = new FormFile(file.getName(), file, "avatar", "");     
					
					// Each press id starts at "2" and stays there when the stored press name is
					// empty or no cached entry matches the row text.
					String grade_name = "",grade_id = "";
			        String press_name = "",yw_press_id = "2",sx_press_id = "2",yy_press_id = "2";
			        // When there is no stored grade, the request sends the same default grade text
			        // that refresh() shows, with grade id "1".
			        if (personInfo.grade_name.equals("")) {
			        	grade_name = "一年级";
			        	grade_id = "1";
					}else {
						grade_name = personInfo.grade_name;
						grade_id = personInfo.grade_id;
					}
			        // The loops read the row text, not personInfo, and match it against
			        // CacheData.chooselist. They do not stop at the first hit, so if two entries
			        // share a name, the later one's press_id wins.
			        int size = CacheData.chooselist.size();
					if (!personInfo.yw_press_name.equals("")) {
						press_name = accountYWBooks.getText().toString().trim();
						for (int i = 0; i < size; i++) {
							if(press_name.equals(CacheData.chooselist.get(i).name.toString().trim())){
								yw_press_id = CacheData.chooselist.get(i).press_id;
							}
						}
					}
					if (!personInfo.sx_press_name.equals("")) {
						press_name = accountSXBooks.getText().toString().trim();
						for (int i = 0; i < size; i++) {
							if(press_name.equals(CacheData.chooselist.get(i).name.toString().trim())){
								sx_press_id = CacheData.chooselist.get(i).press_id;
							}
						}
					}	
					if (!personInfo.yy_press_name.equals("")) {
						press_name = accountYYBooks.getText().toString().trim();
						for (int i = 0; i < size; i++) {
							if(press_name.equals(CacheData.chooselist.get(i).name.toString().trim())){
								yy_press_id = CacheData.chooselist.get(i).press_id;
							}
						}
					}

					// The network is checked only after the upload and ids are built, so an
					// offline tap still rebuilds files before showing the message.
					if(Utils.getNetWorkStatus(AccountActivity.this)){
						// Grade and the three press ids come from the lookups above.
						requestMessageManager.requestUserInfoFirst(personInfo.uid, grade_name, grade_id, yw_press_id, sx_press_id, yy_press_id, personInfo.relation, personInfo.child_name, files);
					}else{
						Utils.show(AccountActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}			
		});
	}
	
	/**
	 * Copies personInfo into the rows. An empty grade or press name shows a fixed default label
	 * instead, and a non-empty grade is shown joined with the class name, with no separator.
	 */
	private void refresh(){
		accountArea.setText(personInfo.city_name);
		accountChildname.setText(personInfo.child_name);
		accountRelation.setText(personInfo.relation);
		if(personInfo.grade_name.equals("")){
			accountClass.setText("一年级");
		}else{
			accountClass.setText(personInfo.grade_name+personInfo.class_name);
		}
		if(personInfo.yw_press_name.equals("")){
			accountYWBooks.setText("人教版");
		}else{
			accountYWBooks.setText(personInfo.yw_press_name);
		}
		if(personInfo.sx_press_name.equals("")){
			accountSXBooks.setText("人教版");
		}else{
			accountSXBooks.setText(personInfo.sx_press_name);
		}
		if(personInfo.yy_press_name.equals("")){
			accountYYBooks.setText("人教版");
		}else{
			accountYYBooks.setText(personInfo.yy_press_name);
		}
		
		// Clearing the tag and the click flag here, on every onResume, means no item selection
		// survives a return from a child screen; each row click sets a fresh tag.
		MyApplication.setChoose_tag("");
		MyApplication.setIsonclick(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sizeUtils.initOperation();
		refresh();
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		// onResume also runs right after onCreate, so the delegate is removed before it is added,
		// which re-registers it instead of adding it a second time.
		apiist.removeListener(delegate);
		apiist.addListener(delegate);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Unregisters the delegate, which holds a reference to this activity, so the GotyeAPI
		// singleton stops calling back into a destroyed screen.
		apiist.removeListener(delegate);
		super.onDestroy();
	}
	
	/**
	 * Listener for chat account events; only onLogin acts.
	 */
	private GotyeDelegate delegate = new GotyeDelegate(){		
		@Override
		public void onLogin(int code, GotyeUser user) {
			// Code 0 is treated as a successful login, and only then is the profile pushed; any
			// other code is ignored.
			if (code == 0) {
				updateUserInfo();
			}
		}

		@Override
		public void onModifyUserInfo(int code, GotyeUser user) {
			
		}		
	};

	/**
	 * Needs a logged-in chat user, because it reads getLoginUser() without a null check; both
	 * callers reach it only when isOnline() is 1 or after onLogin with code 0.
	 */
	private void updateUserInfo(){
		GotyeUser user = apiist.getLoginUser();
		String nickname;
		// With child name and relation both set, the nickname is truename followed by the two
		// joined in parentheses; for example "A", "B" and "C" give "A(BC)". If either is null or
		// empty, it is just truename.
		if(personInfo.child_name!=null&&personInfo.relation!=null&&!"".equals(personInfo.child_name)&&!"".equals(personInfo.relation)){
			nickname = personInfo.truename+"("+personInfo.child_name+personInfo.relation+")";
		}else{
			nickname = personInfo.truename;
		}
		// The change request goes out only when the nickname or the info (the avatar value) is
		// missing or differs, so repeated calls with unchanged data send nothing.
		if(user.getNickname()==null||!user.getNickname().equals(nickname)||user.getInfo()==null||!user.getInfo().equals(personInfo.avatar)){
			user.setNickname(nickname);
			user.setInfo(personInfo.avatar);
			String imageName = null;
			// The image name passed is null, so only the nickname and info are sent.
			apiist.reqModifyUserInfo(user, imageName);
		}
	}
	
	@Override
	public void call(short MISSION, Object itemobj) {
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_MODUSERINFOFRIST_URL:
			if (itemobj != null) {
				// The result is expected to be a list of strings: element 0 is the status, and
				// when it is "1", element 1 must hold the JSON reply.
				ArrayList<String> arrayList = (ArrayList<String>) itemobj;
				if (arrayList != null && arrayList.size() > 0) {
					if (arrayList.get(0).toString().trim().equals("1")) {	
						// The reply is parsed and stored only when the local person-info store
						// returns a record. Even if it does not, or parsing throws, a status of
						// "1" still leads to MainActivity.
						if(MyApplication.personInfoLiteHelper.GetInfo()!= null){
							try {
								JSONObject child = new JSONObject(arrayList.get(1));
								// The "msg" field of the reply is kept in LoginUser.message, and
								// personInfo is updated from the same object and then saved
								// through modeUtilAndPersonInfo.
								LoginUser.message = child.getString("msg");
								personInfo.update(child);
								modeUtilAndPersonInfo.UpdatePersonInfo(personInfo);
								// The chat account is then synced with the new profile, either
								// after a login or directly, as in init().
								if(apiist.isOnline()!=1){
									apiist.login(personInfo.uid, null);
								}else{
									updateUserInfo();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						MyApplication.isLogined = false;
						MyApplication.isLogined = true;
						// CLEAR_TOP brings an existing MainActivity to the front and clears the
						// screens above it, and this activity finishes as well.
						Intent intent = new Intent(AccountActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						this.finish();					
					}
				}
			}
			// Runs for this mission whatever the status was, including after the screen has
			// started finishing.
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}
	}
}
