/*
 * Screen where the user writes text and attaches up to ten photos, then uploads them as a new
 * course post for the course id passed in the launching intent. Photos come from the camera or the
 * gallery through onActivityResult. Each is scaled down by PictureUtil, saved again as a
 * quality-40 JPEG under DCIM/fxzh, and recorded in arrayList, which the horizontal list adapter
 * and the upload both use. The add button checks the network, turns every recorded photo into a
 * FormFile and sends everything through RequestMessageManager. The reply comes back in call, which
 * on status "1" deletes the saved copies and closes the screen.
 */
package com.dalravo.ui.classroom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.Filedelete;
import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.PictureUtil;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.AddAdapter;
import com.dalravo.frame.bean.FormFile;
import com.dalravo.frame.bean.PhotoMessage;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.ui.other.PhotoDialog;
import com.dalravo.widget.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//添加课程
public class ClassroomAddActivity extends TongjiActivity implements RequestMessageManager.UICallback {

	private RelativeLayout myPlayNameHeadRelat;
	private LinearLayout myPlayBackLinear; // 返回键按钮
	private Button myPlayBackButton, myPlayAddButton;
	private EditText myplayTitleEdit; // 互动内容
	private TextView myplayLastPicText; // 可选几张图片
	private HorizontalListView myplayAddList;

	private RequestMessageManager requestMessageManager;
	private AddAdapter addAdapter;

	/**
	 * bitmap holds the most recently decoded picture; BitmapRecycled recycles it and bitmapOld
	 * once the copy is saved, and again when the screen stops or is destroyed.
	 */
	private Bitmap bitmapOld = null, bitmap = null;

	/**
	 * pathString is the folder that receives every scaled copy and ends in a slash, so file names
	 * are appended directly; cid is the course id from the launching intent and is sent with the
	 * upload.
	 */
	private String pathString = Environment.getExternalStorageDirectory().toString() + "/DCIM/fxzh/", cid;
	/**
	 * Single file the camera app writes its full-size shot to; it is reused for every capture and
	 * deleted once its scaled copy is written.
	 */
	private String photopic = Environment.getExternalStorageDirectory().toString() + "/DCIM/fxzh/imagecam.jpg";
	private static String _photosmall;
	private ImageView myplayPhotox;
	private Filedelete filedelete = new Filedelete();

	/**
	 * One PhotoMessage per attached photo, in the order added; its size drives the ten-photo
	 * limit, the list width and whether the upload carries files.
	 */
	private ArrayList<PhotoMessage> arrayList = new ArrayList<PhotoMessage>();
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private FormFile[] files = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplay_add);
		// This activity is passed as the UICallback, so replies to its requests arrive in call.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyPlayAdd();
		cid = getIntent().getStringExtra("cid");
		// Views must be looked up before dipinit and clickinit touch them, otherwise those fields
		// are still null.
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		myPlayNameHeadRelat = (RelativeLayout) findViewById(R.id.myplay_add_name_head_relat);
		myPlayBackLinear = (LinearLayout) findViewById(R.id.myplay_add_back_linear);
		myPlayBackButton = (Button) findViewById(R.id.myplay_add_back_button);
		myPlayAddButton = (Button) findViewById(R.id.myplay_add_add_button);
		myplayTitleEdit = (EditText) findViewById(R.id.myplay_add_title_edit);
		myplayLastPicText = (TextView) findViewById(R.id.myplay_add_last_pic_text);
		myplayAddList = (HorizontalListView) findViewById(R.id.myplay_add_list);
		myplayPhotox = (ImageView) findViewById(R.id.myplay_add_photox);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myPlayNameHeadRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(myPlayBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myPlayBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(myPlayAddButton, sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(myplayTitleEdit, sizeUtils.Linear, sizeUtils.textthirteen, sizeUtils.MATCH, sizeUtils.myplayAddEditHeight, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(myplayPhotox, sizeUtils.Linear, sizeUtils.myplayAddPhotoxWidth, sizeUtils.myplayAddPhotoxHeight, sizeUtils.myplayAddPhotoxMargin, sizeUtils.marginfive, 0f, sizeUtils.marginfive);
		changdiptopxUtil.AdaptiveText(myplayLastPicText, sizeUtils.Linear, sizeUtils.textthirteen, sizeUtils.MATCH, sizeUtils.myplayAddLastPicTextHeight);

	}

	private void init() {
		// The label states the same limit of ten that the add-photo click listener enforces.
		myplayLastPicText.setText("共可选择" + 10 + "张图片");
		addAdapter = new AddAdapter(arrayList, this);
		myplayAddList.setAdapter(addAdapter);
		// The receiver is registered here and again in every onResume, because it unregisters
		// itself after one broadcast.
		registerBoradcastReceiver();
	}

	private void clickinit() {
		myPlayBackLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					backDialog();
				}
			}
		});

		myPlayBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Utils.isFastDoubleClick()) {
					backDialog();
				}

			}
		});

		myplayPhotox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// The picker opens only while fewer than ten photos are attached; at ten a
					// message is shown instead.
					if (arrayList.size() < 10) {
						showAddPicDialog();
					} else {
						Utils.show(ClassroomAddActivity.this, "最多可添加10张照片");
					}
				}
			}
		});

		myplayTitleEdit.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return source;
			}
		} });

		myplayTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		myPlayAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Without a network, LoginUser shows status message 100 and nothing is sent.
					if (!Utils.getNetWorkStatus(ClassroomAddActivity.this)) {
						LoginUser.showToastByStatus(ClassroomAddActivity.this, 100);
					} else
						initdata();
				}
			}
		});
	}

	private void initdata() {
		String content = myplayTitleEdit.getText().toString();
		// Sending is refused only when there is neither text nor a photo; blank text with photos
		// is replaced by a single space so the request still carries content.
		if (arrayList.size() <= 0 && content.trim().equals("")) {
			Toast.makeText(this, "您还什么都没填!先填写您要的内容或图片再发送", Toast.LENGTH_LONG).show();
			return;
		}
		if (content.trim().equals("")) {
			content = " ";
		}
		// Reset so that a send without photos passes null and not the array built by an earlier
		// attempt.
		files = null;
		if (arrayList.size() > 0) {
			files = new FormFile[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				File file2 = new File(arrayList.get(i).getPhotourl());
				// Each photo is posted under the form field "pic[]" with the name it was saved
				// under.
				files[i] = new FormFile(arrayList.get(i).getFilename(), file2, "pic[]", "");
			}
		}
		// The reply is handled in call under MISSION_GET_ADDCOURSESHOW_URL.
		requestMessageManager.requestAddCourseShow(personInfo.uid, cid, content, files);
	}

	private void showAddPicDialog() {
		new PhotoDialog(this, R.style.photodialog, new PhotoDialog.OnCustomDialogListener() {
			@Override
			public void back(View v) {
				// The folder is created before either picker starts, since the camera output and
				// all scaled copies live in it.
				File photofile = new File(pathString);
				if (!photofile.exists()) {
					photofile.mkdirs();
				}
				switch (v.getId()) {
				case R.id.fromphoto_text: // 启动相机拍照
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera is told to write to photopic, so the camera branch of
					// onActivityResult reads that file rather than the returned intent.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photopic)));

					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				case R.id.fromlocal_text: // 从相册选择图片
					Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
					intentFromGallery.setType("image/*"); // 设置文件类型

					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
				}
			}

		}).show();
	}

	@SuppressWarnings("static-access")
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The media scanner is asked to rescan the whole external storage root after every result,
		// whichever request it answers.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

		switch (requestCode) {
		case IMAGE_REQUEST_CODE:

			// A cancelled gallery pick returns no data and adds nothing; each accepted pick gets a
			// random UUID name, so later picks never overwrite earlier copies.
			if (data != null) {
				UUID uuid = UUID.randomUUID();
				String picname = uuid + ".jpg";
				String photosmall = pathString + picname;
				try {
					bitmap = PictureUtil.getSmallBitmap(ClassroomAddActivity.this, data);
					if (bitmap == null) {
						Utils.show(this, "图片无法加载");
						// break leaves the switch, so a picture that fails to decode goes straight
						// to super.onActivityResult and the list is unchanged.
						break;
					}

					FileOutputStream fos = new FileOutputStream(new File(pathString, picname));
					if (null != fos) {
						try {
							// The stream is closed in finally even if compress throws, and the
							// photo joins the list only after the write succeeds.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						} finally {
							fos.close();
						}
						_photosmall = photosmall;
						RefreshImage(_photosmall, picname);
					}

				} catch (IOException e) {
					Utils.show(this, "图片无法加载");
				}
			}
			break;
		case CAMERA_REQUEST_CODE:

			// photopic is set where it is declared, so only a cancelled capture skips this block.
			// If the block fails, a message is shown and nothing is added to the list.
			if (photopic != null && resultCode == RESULT_OK) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String timeStamp = format.format(new Date());
					String picname = "small_" + timeStamp + ".jpg";
					String photosmall = pathString + picname;

					bitmap = PictureUtil.getSmallBitmap(photopic);
					if (bitmap == null) {
						Utils.show(this, "图片无法加载");
						break;
					}
					FileOutputStream fos = new FileOutputStream(new File(photosmall));
					if (fos != null) {
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						} finally {
							fos.close();
						}
						// The full-size capture is deleted only after its scaled copy has been
						// written.
						PictureUtil.deleteTempFile(photopic);
						_photosmall = photosmall;
						RefreshImage(_photosmall, picname);
					}
				} catch (Exception e) {
					Utils.show(this, "图片无法加载");
				}
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void RefreshImage(String _photosmall, String _filename) {

		// The saved file path, not the decoded bitmap, is what gets stored, so the bitmaps are
		// recycled before the entry is appended and the layout redone.
		BitmapRecycled();
		PhotoMessage photoMessage = new PhotoMessage();
		photoMessage.setPhotourl(_photosmall);
		photoMessage.setFilename(_filename);
		arrayList.add(photoMessage);

		Refresh();
		addAdapter.DataSetChanged();
	}

	public void BitmapRecycled() {
		if (bitmapOld != null) {
			bitmapOld.recycle();
		}

		if (bitmap != null) {
			bitmap.recycle();
		}
		System.gc();
	}

	// 根据已选图片数量调整图片列表和添加按钮的大小
	public void Refresh()
	{
		myplayAddList.setVisibility(View.VISIBLE);
		// The list is sized to fit every photo: count × (photo width + textfourteen), so three
		// photos give 3 × (myplayAddPhotoxWidth + textfourteen); the add button drops its left
		// margin while photos are shown.
		changdiptopxUtil.AdaptiveLinear(myplayAddList, arrayList.size() * (sizeUtils.myplayAddPhotoxWidth + sizeUtils.textfourteen), sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(myplayPhotox, sizeUtils.Linear, sizeUtils.myplayAddPhotoxWidth, sizeUtils.myplayAddPhotoxHeight, 0f, sizeUtils.marginfive, 0f, sizeUtils.marginfive);
		// With no photos the list is hidden and the add button gets its original left margin back,
		// matching the layout set in dipinit.
		if (arrayList.size() < 1) {
			addAdapter.DataSetChanged();
			myplayAddList.setVisibility(View.GONE);
			changdiptopxUtil.AdaptiveView(myplayPhotox, sizeUtils.Linear, sizeUtils.myplayAddPhotoxWidth, sizeUtils.myplayAddPhotoxHeight, sizeUtils.myplayAddPhotoxMargin, sizeUtils.marginfive, 0f, sizeUtils.marginfive);
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_REFRESH);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_REFRESH triggers a relayout; whatever the action, the receiver then
			// stops an ordered broadcast from reaching lower-priority receivers and unregisters
			// itself, so it handles one broadcast per registration.
			if (action.trim().equals(MyApplication.ACTION_REFRESH)) {
				Refresh();
			}
			abortBroadcast();
			context.unregisterReceiver(this);

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The manager is fetched again with this activity as callback, and the receiver is
		// re-registered so refresh broadcasts work after returning to the screen.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyPlayAdd();
		registerBoradcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		BitmapRecycled();
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Bitmaps and the adapter's images are released before the activity is torn down; the
		// receiver may already have unregistered itself, which the try below allows for.
		BitmapRecycled();
		addAdapter.finishbitmap();
		super.onDestroy();
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered by the receiver itself.
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {

		case RequestDistribute.MISSION_GET_ADDCOURSESHOW_URL:

			// The reply is expected as a list with the status at index 0 and a JSON object
			// carrying "msg" at index 1; on status "1" the message is kept in LoginUser.message
			// and every saved scaled copy is deleted.
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							LoginUser.message = new JSONObject(list.get(1)).getString("msg");
							for (int i = 0; i < arrayList.size(); i++) {
								filedelete.delete(arrayList.get(i).getPhotourl());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// These run outside the try, so a reply whose JSON cannot be parsed still
						// flags a refresh and closes the screen.
						MyApplication.setFirstrefresh(true);
						finish();
					}
				}
			}
			// Runs for every reply to this mission, whether the upload succeeded or not.
			LoginUser.ReLoginUser(ClassroomAddActivity.this);

			break;

		default:
			break;
		}
	}

	private void backDialog() {
		// With blank text after trimming and no photos the screen closes at once; otherwise the
		// user must confirm giving up the post.
		if (Utils.isNULL(myplayTitleEdit.getText().toString().trim()) && arrayList.size() <= 0) {
			finish();
		} else {
			View v = new View(ClassroomAddActivity.this);
			MyDialog myDialog = new MyDialog(ClassroomAddActivity.this, v);
			myDialog.setMessage("是否放弃发布?").setLeftButton(getResources().getString(R.string.alert_dialog_ok), new MyDialog.ButtonClickListener() {

				@Override
				public boolean handleClick() {
					if (Utils.isFastDoubleClick()) {
						return false;
					} else {
						finish();
					}
					return true;
				}
			}).setRightButton(getResources().getString(R.string.alert_dialog_cancel), new MyDialog.ButtonClickListener() {

				@Override
				public boolean handleClick() {
					if (Utils.isFastDoubleClick()) {
						return false;
					} else {
						return true;
					}
				}
			}).show();
			myDialog.setCanceledOnTouchOutside(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the screen closes only through backDialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
