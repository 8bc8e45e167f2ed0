/*
 * Shows the user's profile rows from personInfo and sends each edit elsewhere. A row click, when
 * online and not a fast repeat, stores the row's tag with MyApplication.setChoose_tag and starts
 * that field's editor; refresh redraws all rows from personInfo on create and on each resume. The
 * head row opens PhotoDialog; the result is scaled, compressed to JPEG and sent base64 through
 * requestUserInfoImage. The save reply arrives in call, which updates personInfo and passes it to
 * modeUtilAndPersonInfo.UpdatePersonInfo. It then either logs in to chat or pushes the nickname
 * and avatar to the chat profile, and the chat login delegate does the same push after a
 * successful login.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.PictureUtil;
import com.frame.utils.URIUtil;
import com.frame.utils.Utils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.ui.other.PhotoDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile opened from the my tab: head image, name, mobile, sex, area, child name, relation,
 * class and the three textbooks. Each row opens the editor of its field (the tag tells the editor
 * which), and the editor saves the change on the server; the head image is taken or picked through
 * PhotoDialog and sent as the avatar. The rows are drawn again from personInfo on every resume.
 */
public class OperationActivity extends TongjiActivity implements RequestMessageManager.UICallback {
	/**
	 * Request codes that onActivityResult uses to tell a picked picture (0) from a camera shot
	 * (1).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;

	private RelativeLayout operationNameHeadRelat;
	private LinearLayout operationBackLinear, operationTopLinear, operationBottomLinear, operationHeadLinear,
			operationNameLinear, operationMobileLinear, operationSexLinear, operationAreaLinear,
			operationChildnameLinear, operationRelationLinear, operationClassLinear, operationYWBooksLinear,
			operationSXBooksLinear, operationYYBooksLinear;
	private View operationTopLine, operationBottomLine;
	private Button operationBackButton;
	private ImageView operationHeadImage, operationHeadArrow, operationNameArrow, operationSexArrow,
			operationAreaArrow, operationChildnameArrow, operationRelationArrow, operationClassArrow,
			operationYWBooksArrow, operationSXBooksArrow, operationYYBooksArrow;
	private TextView operationText, operationHeadTextview, operationNameTextview, operationName,
			operationMobileTextview, operationMobile, operationSexTextview, operationSex, operationAreaTextview,
			operationArea, operationChildnameTextview, operationChildname, operationRelationTextview,
			operationRelation, operationClassTextview, operationClass, operationYWBooksTextview, operationYWBooks,
			operationSXBooksTextview, operationSXBooks, operationYYBooksTextview, operationYYBooks;

	private RequestMessageManager requestMessageManager;
	/**
	 * Chat API instance; the delegate below is registered on it for as long as this screen lives.
	 */
	private GotyeAPI apiist;
	// the camera writes the full-size picture here
	private String photopic = URIUtil.getAppFIlePath() + "head.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_activity);
		// Called before dipinit, which sizes the views from sizeUtils fields such as
		// operationHeadLinearHeight.
		sizeUtils.initOperation();
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		// The delegate is added here, then removed and added again in onResume, so this screen
		// holds exactly one registration.
		apiist.addListener(delegate);
		// findid must run first, because dipinit, clickinit and refresh all use the fields it
		// fills.
		findid();
		dipinit();
		clickinit();
		refresh();
	}

	/**
	 * Binds every view field, and each later step dereferences them, so the layout must contain
	 * all of these ids.
	 */
	private void findid() {
		operationNameHeadRelat = (RelativeLayout) findViewById(R.id.operation_name_head_relat);
		operationText = (TextView) findViewById(R.id.operation_text);
		operationBackLinear = (LinearLayout) findViewById(R.id.operation_back_linear);
		operationBackButton = (Button) findViewById(R.id.operation_back_button);
		operationTopLine = findViewById(R.id.operation_top_line);
		operationBottomLine = findViewById(R.id.operation_bottom_line);
		operationTopLinear = (LinearLayout) findViewById(R.id.operation_top_linear);
		operationBottomLinear = (LinearLayout) findViewById(R.id.operation_bottom_linear);
		operationHeadLinear = (LinearLayout) findViewById(R.id.operation_head_linear);
		operationNameLinear = (LinearLayout) findViewById(R.id.operation_name_linear);
		operationMobileLinear = (LinearLayout) findViewById(R.id.operation_mobile_linear);
		operationSexLinear = (LinearLayout) findViewById(R.id.operation_sex_linear);
		operationAreaLinear = (LinearLayout) findViewById(R.id.operation_area_linear);
		operationChildnameLinear = (LinearLayout) findViewById(R.id.operation_childname_linear);
		operationRelationLinear = (LinearLayout) findViewById(R.id.operation_relation_linear);
		operationClassLinear = (LinearLayout) findViewById(R.id.operation_class_linear);
		operationYWBooksLinear = (LinearLayout) findViewById(R.id.operation_ywbooks_linear);
		operationSXBooksLinear = (LinearLayout) findViewById(R.id.operation_sxbooks_linear);
		operationYYBooksLinear = (LinearLayout) findViewById(R.id.operation_yybooks_linear);
		operationHeadImage = (ImageView) findViewById(R.id.operation_head_image);
		operationHeadArrow = (ImageView) findViewById(R.id.operation_head_arrow);
		operationNameArrow = (ImageView) findViewById(R.id.operation_name_arrow);
		operationSexArrow = (ImageView) findViewById(R.id.operation_sex_arrow);
		operationAreaArrow = (ImageView) findViewById(R.id.operation_area_arrow);
		operationChildnameArrow = (ImageView) findViewById(R.id.operation_childname_arrow);
		operationRelationArrow = (ImageView) findViewById(R.id.operation_relation_arrow);
		operationClassArrow = (ImageView) findViewById(R.id.operation_class_arrow);
		operationYWBooksArrow = (ImageView) findViewById(R.id.operation_ywbooks_arrow);
		operationSXBooksArrow = (ImageView) findViewById(R.id.operation_sxbooks_arrow);
		operationYYBooksArrow = (ImageView) findViewById(R.id.operation_yybooks_arrow);
		operationHeadTextview = (TextView) findViewById(R.id.operation_head_textview);
		operationNameTextview = (TextView) findViewById(R.id.operation_name_textview);
		operationName = (TextView) findViewById(R.id.operation_name);
		operationMobileTextview = (TextView) findViewById(R.id.operation_mobile_textview);
		operationMobile = (TextView) findViewById(R.id.operation_mobile);
		operationSexTextview = (TextView) findViewById(R.id.operation_sex_textview);
		operationSex = (TextView) findViewById(R.id.operation_sex);
		operationAreaTextview = (TextView) findViewById(R.id.operation_area_textview);
		operationArea = (TextView) findViewById(R.id.operation_area);
		operationChildnameTextview = (TextView) findViewById(R.id.operation_childname_textview);
		operationChildname = (TextView) findViewById(R.id.operation_childname);
		operationRelationTextview = (TextView) findViewById(R.id.operation_relation_textview);
		operationRelation = (TextView) findViewById(R.id.operation_relation);
		operationClassTextview = (TextView) findViewById(R.id.operation_class_textview);
		operationClass = (TextView) findViewById(R.id.operation_class);
		operationYWBooksTextview = (TextView) findViewById(R.id.operation_ywbooks_textview);
		operationYWBooks = (TextView) findViewById(R.id.operation_ywbooks);
		operationSXBooksTextview = (TextView) findViewById(R.id.operation_sxbooks_textview);
		operationSXBooks = (TextView) findViewById(R.id.operation_sxbooks);
		operationYYBooksTextview = (TextView) findViewById(R.id.operation_yybooks_textview);
		operationYYBooks = (TextView) findViewById(R.id.operation_yybooks);
	}

	/**
	 * Scales the views to this screen with changdiptopxUtil from sizeUtils values: the header,
	 * both divider lines with a left margin, the row paddings, the head row and image, the arrows
	 * and every text.
	 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(operationNameHeadRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(operationBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(operationBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(operationText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveView(operationTopLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.marginfifteen, 0, 0);
		changdiptopxUtil.AdaptiveView(operationBottomLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.marginfifteen, 0, 0);
		// The padding is given in dip and turned into pixels here, because setPadding takes
		// pixels.
		operationTopLinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.margintwenty), 0, 0, 0);
		operationBottomLinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.margintwenty), 0, 0, 0);
		changdiptopxUtil.AdaptiveLinear(operationHeadLinear, sizeUtils.MATCH, sizeUtils.operationHeadLinearHeight);
		changdiptopxUtil.AdaptiveLinear(operationHeadImage, sizeUtils.operationHeadImage, sizeUtils.operationHeadImage);
		// Every arrow gets the same size and the same margin, sizeUtils.marginten, on all four
		// sides.
		for (ImageView arrow : new ImageView[] { operationHeadArrow, operationNameArrow, operationSexArrow,
				operationAreaArrow, operationChildnameArrow, operationRelationArrow, operationClassArrow,
				operationYWBooksArrow, operationSXBooksArrow, operationYYBooksArrow }) {
			changdiptopxUtil.AdaptiveView(arrow, sizeUtils.Linear, sizeUtils.operationArrowWidth, sizeUtils.operationArrowHeight,
					sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		}
		for (TextView text : new TextView[] { operationHeadTextview, operationNameTextview, operationName,
				operationMobileTextview, operationMobile, operationSexTextview, operationSex, operationAreaTextview,
				operationArea, operationChildnameTextview, operationChildname, operationRelationTextview,
				operationRelation, operationClassTextview, operationClass, operationYWBooksTextview, operationYWBooks,
				operationSXBooksTextview, operationSXBooks, operationYYBooksTextview, operationYYBooks }) {
			changdiptopxUtil.AdaptiveText(text, sizeUtils.textfifteen);
		}
	}

	private void clickinit() {
		// One listener serves both the back row and its button.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		};
		operationBackLinear.setOnClickListener(back);
		operationBackButton.setOnClickListener(back);
		// The head row does no network check when clicked; the network is checked only when the
		// picture is sent.
		operationHeadLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					showPhotoDialog();
				}
			}
		});
		// the mobile is the account and has no editor
		editor(operationNameLinear, "Name", NameActivity.class);
		// ChooseDialog serves sex, relation and the three textbooks, told apart only by the tag.
		editor(operationSexLinear, "Sex", ChooseDialog.class);
		editor(operationAreaLinear, "Area", MyAreaActivity.class);
		editor(operationChildnameLinear, "Childname", NameActivity.class);
		editor(operationRelationLinear, "Relation", ChooseDialog.class);
		// any tag but "Area" makes MyAreaActivity walk town, school and class
		editor(operationClassLinear, "Class", MyAreaActivity.class);
		editor(operationYWBooksLinear, "YWBooks", ChooseDialog.class);
		editor(operationSXBooksLinear, "SXBooks", ChooseDialog.class);
		editor(operationYYBooksLinear, "YYBooks", ChooseDialog.class);
	}

	/** The row opens the editor with the tag that tells it which field it edits. */
	private void editor(View row, final String tag, final Class<?> screen) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (Utils.getNetWorkStatus(OperationActivity.this)) {
						MyApplication.setChoose_tag(tag);
						startActivity(new Intent(OperationActivity.this, screen));
					} else {
						Utils.show(OperationActivity.this, getResources().getString(R.string.no_net_show));
					}
				}
			}
		});
	}

	/**
	 * Draws every row from personInfo. The class row joins school, grade and class names with no
	 * separator, so "North School", "Grade 2" and "Class 1" show as "North SchoolGrade 2Class 1".
	 */
	private void refresh() {
		imagebitmap.display(operationHeadImage, personInfo.avatar);
		operationName.setText(personInfo.truename);
		operationMobile.setText(personInfo.mobile);
		operationSex.setText(personInfo.sex);
		operationArea.setText(personInfo.city_name);
		operationChildname.setText(personInfo.child_name);
		operationRelation.setText(personInfo.relation);
		operationClass.setText(personInfo.school_name + personInfo.grade_name + personInfo.class_name);
		operationYWBooks.setText(personInfo.yw_press_name);
		operationSXBooks.setText(personInfo.sx_press_name);
		operationYYBooks.setText(personInfo.yy_press_name);
	}

	/**
	 * The dialog's callback receives the tapped view; only the camera item and the local-picture
	 * item start anything, and any other view is ignored.
	 */
	private void showPhotoDialog() {
		new PhotoDialog(this, R.style.photodialog, new PhotoDialog.OnCustomDialogListener() {
			@Override
			public void back(View v) {
				if (v.getId() == R.id.fromphoto_text) {
					// The parent folder is created first, so the camera app has a place to write
					// the full-size picture at photopic.
					new File(photopic).getParentFile().mkdirs();
					Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera save to this file, so onActivityResult reads
					// photopic rather than the returned intent.
					capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photopic)));
					startActivityForResult(capture, CAMERA_REQUEST_CODE);
				} else if (v.getId() == R.id.fromlocal_text) {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
					pick.setType("image/*");
					startActivityForResult(pick, IMAGE_REQUEST_CODE);
				}
			}
		}).show();
	}

	/** The picture taken or picked, scaled down, goes to the server as the avatar (base64 JPEG). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick or shot ends here without any message.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// A pick that returns no intent leaves bitmap null and ends in the load-failure toast
			// below.
			if (requestCode == IMAGE_REQUEST_CODE && data != null) {
				bitmap = PictureUtil.getSmallBitmap(this, data);
			} else if (requestCode == CAMERA_REQUEST_CODE) {
				bitmap = PictureUtil.getSmallBitmap(photopic);
				// The camera file is deleted once its scaled copy is in memory.
				PictureUtil.deleteTempFile(photopic);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Utils.show(this, "图片无法加载");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressed as JPEG at quality 80. The bitmap is recycled right after, because only the
		// bytes in out are needed from here on.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		bitmap.recycle();
		// The network is checked only now, after the picture was read, so when offline the work is
		// dropped with a message.
		if (Utils.getNetWorkStatus(this)) {
			requestMessageManager.requestUserInfoImage(personInfo.uid, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every return the sizes and the manager are set up again as in onCreate, and the rows
		// are redrawn so that changes saved by an editor show.
		sizeUtils.initOperation();
		requestMessageManager = RequestMessageManager.instance(this, this);
		apiist = GotyeAPI.getInstance();
		// Removing before adding keeps a single registration of the delegate across repeated
		// resumes.
		apiist.removeListener(delegate);
		apiist.addListener(delegate);
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Removed before the screen is destroyed, so the chat API no longer calls into a finished
		// screen.
		apiist.removeListener(delegate);
		super.onDestroy();
	}

	/** The chat profile carries the nickname and the avatar: sent again when they changed. */
	private void updateUserInfo() {
		GotyeUser user = apiist.getLoginUser();
		// The nickname is truename alone, or, when both child name and relation are non-empty,
		// truename "A", child_name "B" and relation "C" give "A(BC)".
		String nickname = personInfo.truename;
		if (personInfo.child_name != null && personInfo.relation != null && !"".equals(personInfo.child_name)
				&& !"".equals(personInfo.relation)) {
			nickname = personInfo.truename + "(" + personInfo.child_name + personInfo.relation + ")";
		}
		// The request goes out only when the nickname or the avatar differs from the chat user's
		// nickname or info, and info is where the avatar is kept.
		if (!nickname.equals(user.getNickname()) || !personInfo.avatar.equals(user.getInfo())) {
			user.setNickname(nickname);
			user.setInfo(personInfo.avatar);
			apiist.reqModifyUserInfo(user, null);
		}
	}

	/**
	 * Only a successful chat login (code 0) pushes the profile. call relies on this when it logs
	 * in, because it does not push the profile itself in that case.
	 */
	private GotyeDelegate delegate = new GotyeDelegate() {
		@Override
		public void onLogin(int code, GotyeUser user) {
			if (code == 0) {
				updateUserInfo();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		// the avatar saved
		case RequestDistribute.MISSION_POST_SAVEIMG_URL:
			// A reply list whose first item, trimmed, is "1" counts as success, and item 1 is the
			// JSON holding msg and the new profile fields.
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list.size() > 0 && list.get(0).trim().equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(list.get(1));
						// msg must be present: getString throws when it is missing, which skips
						// the profile update and the chat step but not the refresh.
						LoginUser.message = jsonObject.getString("msg");
						personInfo.update(jsonObject);
						modeUtilAndPersonInfo.UpdatePersonInfo(personInfo);
						// An isOnline value other than 1 means not logged in to chat; logging in
						// lets onLogin push the profile, and otherwise the profile is pushed now.
						if (apiist.isOnline() != 1) {
							apiist.login(personInfo.uid, null);
						} else {
							updateUserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					refresh();
				}
			}
			// Runs for every reply of this mission, whether success, failure or null.
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}
	}
}
