/*
 * Lets the user compose a post of text plus up to 10 photos and submit it. Photos come from the
 * camera or the gallery through onActivityResult. Each is downscaled, saved as a JPEG at quality
 * 40 under DCIM/fxzh, and its path is appended to arrayList. That list feeds both the horizontal
 * thumbnail strip and the FormFile array built on submit. requestWeiboPub sends the post and the
 * reply arrives in call, which on success deletes the local copies, broadcasts a refresh and
 * closes the screen.
 */
package com.dalravo.ui.my;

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

/**
 * 发布界面
 * 
 */
public class MyPlayAddActivity extends TongjiActivity implements RequestMessageManager.UICallback {

	/**
	 * Obtained again in onResume with this as the callback, so request results reach call.
	 */
	private RequestMessageManager requestMessageManager;
	// 屏幕适配相关控件
	private RelativeLayout myPlayNameHeadRelat;// 顶部背景
	private LinearLayout myPlayBackLinear;// 返回键
	private Button myPlayBackButton;// 返回键
	private Button myPlayAddButton;// 确定键
	private EditText myplayTitleEdit;// 输入信息的地方
	private TextView myplayLastPicText;// 最多放几张图片的说明
	private HorizontalListView myplayAddList;// 存放图片的列表
	private ImageView myplayPhotox;// 增加图片的按钮

	// 适配器相关
	private AddAdapter addAdapter;// 展示图片的适配器

	/**
	 * Request codes that onActivityResult switches on to tell a gallery pick from a camera
	 * capture.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * bitmap holds the last compressed image only until its JPEG is written; RefreshImage, onStop
	 * and onDestroy recycle it through BitmapRecycled.
	 */
	private Bitmap bitmapOld = null; // 选取的图片
	private Bitmap bitmap = null; // 压缩后的图片

	/**
	 * Folder for compressed copies, created on demand in the photo dialog callback before either
	 * intent starts.
	 */
	private String pathString = Environment.getExternalStorageDirectory()
			.toString() + "/DCIM/fxzh/";
	/**
	 * The camera writes its full-size capture to this single fixed path, and the file is deleted
	 * once the compressed copy is saved.
	 */
	private String photopic = Environment.getExternalStorageDirectory()
			.toString() + "/DCIM/fxzh/imagecam.jpg"; // 相机拍照后的图片保存位置

	private Filedelete filedelete = new Filedelete();
	// 适配器集合
	private ArrayList<PhotoMessage> arrayList = new ArrayList<PhotoMessage>();
	private FormFile[] files = null; // 封装图片地址变量

	/**
	 * Static field holding the path of the most recently saved compressed image.
	 */
	private static String _photosmall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: sizeUtils must be initialised before dipinit reads its sizes, and the
		// views must be found before they are resized or given listeners.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myplay_add);
		requestMessageManager = RequestMessageManager.instance(this, this);// 访问接口必有
		sizeUtils.initMyPlayAdd();// 初始化屏幕参数
		findid(); // 获取findview的id值
		dipinit();// 适配屏幕
		init();
		clickinit();
	}

	// 获取findview的id值
	private void findid() {
		myPlayNameHeadRelat = (RelativeLayout) this
				.findViewById(R.id.myplay_add_name_head_relat);
		myPlayBackLinear = (LinearLayout) this
				.findViewById(R.id.myplay_add_back_linear);
		myPlayBackButton = (Button) this
				.findViewById(R.id.myplay_add_back_button);
		myPlayAddButton = (Button) this.findViewById(R.id.myplay_add_add_button);
		myplayTitleEdit = (EditText) this.findViewById(R.id.myplay_add_title_edit);
		myplayLastPicText = (TextView) this
				.findViewById(R.id.myplay_add_last_pic_text);
		myplayAddList = (HorizontalListView) this
				.findViewById(R.id.myplay_add_list);
		myplayPhotox = (ImageView) this.findViewById(R.id.myplay_add_photox);
	}

	// 适配屏幕
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myPlayNameHeadRelat, sizeUtils.MATCH,
				sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(myPlayBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myPlayBackButton, sizeUtils.backWidth,
				sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(myPlayAddButton,
				sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveText(myplayTitleEdit, sizeUtils.Linear,
				sizeUtils.textthirteen, sizeUtils.MATCH,
				sizeUtils.myplayAddEditHeight, sizeUtils.marginten,
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(myplayPhotox, sizeUtils.Linear,
				sizeUtils.myplayAddPhotoxWidth,
				sizeUtils.myplayAddPhotoxHeight,
				sizeUtils.myplayAddPhotoxMargin, sizeUtils.marginfive, 0,
				sizeUtils.marginfive);

		changdiptopxUtil.AdaptiveText(myplayLastPicText, sizeUtils.Linear,
				sizeUtils.textthirteen, sizeUtils.MATCH,
				sizeUtils.myplayAddLastPicTextHeight);

	}

	// 初始化界面值
	private void init() {
		// Matches the limit of 10 enforced by the add-photo click handler.
		myplayLastPicText.setText("共可选择10张图片");
		addAdapter = new AddAdapter(arrayList, this);
		myplayAddList.setAdapter(addAdapter);
		registerBoradcastReceiver();// 注册刷新广播
	}

	// 控件点击事件
	private void clickinit() {
		myPlayBackLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					backDialog();
				}
			}
		});

		myPlayBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					backDialog();
				}
			}
		});

		myplayPhotox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					// With 9 photos the dialog still opens and the tenth can be added; from then
					// on each tap only shows the limit toast.
					if (arrayList.size() < 10) {// 小于10张弹出如下dialog
						showAddPicDialog();
					} else {
						Utils.show(MyPlayAddActivity.this, "最多可添加10张照片");
					}
				}
			}
		});
		
		// 输入过滤器，原样返回输入内容
		myplayTitleEdit.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Returning source keeps the typed text exactly as entered.
				return source;
			}
		} });
		
		myplayTitleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//给输入框加焦点改变事件

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		myPlayAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;
				} else {
					if (!Utils.getNetWorkStatus(MyPlayAddActivity.this)) {// 如果没网络直接弹出提示信息。
						// Status 100 is passed to LoginUser to choose the no-network message.
						LoginUser.showToastByStatus(MyPlayAddActivity.this, 100);
					} else {
						initdata();
					}
				}
			}
		});

	}

	/**
	 * Builds and sends the post, which needs text or at least one photo. For example, two photos
	 * and a title of "  " send the content " " with two FormFile entries, each under the field
	 * name "pic[]".
	 */
	private void initdata() {
		String content = myplayTitleEdit.getText().toString();
		if (arrayList.size() <= 0 && content.trim().equals("")) {
			Toast.makeText(MyPlayAddActivity.this, "您还什么都没填!先填写您要的内容或图片再发送", Toast.LENGTH_LONG).show();
		} else {
			if (content.trim().equals("")) {
				content = " ";
			}
			// Reset on every attempt so an earlier array is never resent; it stays null for a
			// text-only post.
			files = null;
			if (arrayList.size() > 0) {
				files = new FormFile[arrayList.size()];
				for (int i = 0; i < arrayList.size(); i++) {
					File picFile = new File(arrayList.get(i).getPhotourl());
					files[i] = new FormFile(arrayList.get(i).getFilename(),
							picFile, "pic[]", "");
				}

			}
			requestMessageManager.requestWeiboPub(personInfo.uid, content, files);
		}
	}

	// 弹出增加图片对话框，拍照和手机相册选择
	private void showAddPicDialog()
	{
		PhotoDialog mDialog = new PhotoDialog(this,R.style.photodialog,
				new PhotoDialog.OnCustomDialogListener() {
					@Override
					public void back(View v) {
						// Creating the folder first gives the camera output and the later
						// FileOutputStream an existing parent directory.
						File photofile = new File(pathString);// 裁剪后的图片存储
						if (!photofile.exists()) {// 创建文件夹
							photofile.mkdirs();
						}
						switch (v.getId()) {
						case R.id.fromphoto_text:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the capture is written to photopic, so the camera
							// branch reads that file and never uses the returned data.
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(photopic)));
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						case R.id.fromlocal_text:
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.setType("image/*");
							startActivityForResult(getImage, IMAGE_REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				});
		mDialog.show();
	}
	
	// 相册和相机的回调方法
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Asks the media scanner to rescan the external storage root on every result, including
		// cancelled ones.
		this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + Environment.getExternalStorageDirectory())));

		switch (requestCode)
		{
		case IMAGE_REQUEST_CODE: 					// 手机相册
			// Only a null data is treated as a cancelled gallery pick; resultCode is not checked
			// here.
			if (data != null)
			{
				// A random UUID gives each gallery copy its own name, so earlier picks are never
				// overwritten.
				UUID uuid = UUID.randomUUID();
				String picname = uuid + ".jpg";
				final String photosmall = pathString + picname;
				try {
					bitmap = PictureUtil.getSmallBitmap(MyPlayAddActivity.this,data);// 压缩图片
					if (bitmap == null) {
						Utils.show(MyPlayAddActivity.this, "图片无法加载");
						// break leaves the switch, which skips the file write and the list update;
						// super.onActivityResult still runs afterwards.
						break;
					}
					FileOutputStream fos = new FileOutputStream(new File(pathString, picname));
					if (fos != null)
					{
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						} finally {
							fos.close();
						}
						_photosmall = photosmall;
						// Must come after the stream is closed, because RefreshImage recycles
						// bitmap and the list stores only the file path.
						RefreshImage(_photosmall, picname);
					}
				} catch (IOException e) {
					Utils.show(MyPlayAddActivity.this, "图片无法加载");
				}
			}
			break;
		case CAMERA_REQUEST_CODE:				// 相机拍照
			// photopic is set at construction and never reassigned here, so this branch runs for
			// every camera result that was not cancelled.
			if (resultCode == RESULT_OK && photopic != null)
			{
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					String timeStamp = dateFormat.format(new Date());
					// The name is "small_" followed by the capture time in yyyyMMdd_HHmmss form,
					// which has one-second resolution.
					String filename = "small_" + timeStamp + ".jpg";
					String url = pathString + filename;
					bitmap = PictureUtil.getSmallBitmap(photopic);// 压缩图片
					if (bitmap == null) {
						Utils.show(MyPlayAddActivity.this, "图片无法加载");
						break;
					}
					FileOutputStream fos = new FileOutputStream(new File(url));
					if (fos != null)
					{
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						} finally {
							fos.close();
						}
						// The full-size capture is removed only after the compressed copy has been
						// written and closed.
						PictureUtil.deleteTempFile(photopic);
						_photosmall = url;
						RefreshImage(_photosmall, filename);
					}
				} catch (Exception e) {
					Utils.show(MyPlayAddActivity.this, "图片无法加载");
				}

			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// 相册选择或者拍照完成之后，适配器刷新，View也刷新
	private void RefreshImage(String _photosmall,String _filename)
	{
		// Recycling here frees the decoded image once its file exists; each list entry keeps only
		// a path and a file name.
		BitmapRecycled();// 释放图片内存
		PhotoMessage photoMessage = new PhotoMessage();
		photoMessage.setPhotourl(_photosmall);
		photoMessage.setFilename(_filename);
		arrayList.add(photoMessage);
		// Refresh resizes the strip for the new count, and DataSetChanged makes the adapter
		// redraw.
		Refresh();
		addAdapter.DataSetChanged();
	}
	
	/*
	 * 释放图片内存
	 */
	public void BitmapRecycled() {
		if (bitmapOld != null) {
			bitmapOld.recycle();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		System.gc();
	}
	
	/*
	 * 刷新activity与Listview重叠向右增加的那个小图片
	 */
	public void Refresh()
	{
		myplayAddList.setVisibility(View.VISIBLE);
		// The strip's width grows with the photo count: n × (myplayAddPhotoxWidth + textfourteen),
		// so 3 photos give three times that sum. The add button's left margin drops to 0 so it
		// sits right after the strip.
		changdiptopxUtil.AdaptiveLinear(myplayAddList, arrayList.size()
				* (sizeUtils.myplayAddPhotoxWidth + sizeUtils.textfourteen),
				sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(myplayPhotox, sizeUtils.Linear,
				sizeUtils.myplayAddPhotoxWidth,
				sizeUtils.myplayAddPhotoxHeight, 0,
				sizeUtils.marginfive, 0,
				sizeUtils.marginfive);
		// With no photos the strip is hidden and the button gets back the left margin that dipinit
		// gave it.
		if(arrayList.size() < 1)//如果图片刷新没有，则隐藏Listview，刷新按钮
		{
			addAdapter.DataSetChanged();
			myplayAddList.setVisibility(View.GONE);
			changdiptopxUtil.AdaptiveView(myplayPhotox, sizeUtils.Linear,
					sizeUtils.myplayAddPhotoxWidth,
					sizeUtils.myplayAddPhotoxHeight,
					sizeUtils.myplayAddPhotoxMargin, sizeUtils.marginfive, 0,
					sizeUtils.marginfive);
		}
	}
	
	/*
	 * 注冊广播
	 */
	public void registerBoradcastReceiver()
	{
		// Called from both init and onResume.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_REFRESH);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/*
	 * 广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.trim().equals(MyApplication.ACTION_REFRESH))
			{// 接收到广播后更新
				Refresh();
			}
			// abortBroadcast only affects ordered broadcasts. The receiver then unregisters
			// itself, so each registration handles a single broadcast.
			abortBroadcast();
			context.unregisterReceiver(this);// 注销广播
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);// 访问接口必有
		sizeUtils.initMyPlayAdd();
		// Registers again on each resume, because the receiver removes itself after one broadcast.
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
		// Frees bitmap memory while the screen is not visible.
		BitmapRecycled();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BitmapRecycled();
		addAdapter.finishbitmap();
		super.onDestroy();
		// The receiver may already have unregistered itself, and in that case unregisterReceiver
		// throws IllegalArgumentException, which is ignored here.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// 广播已注销
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_WEIBOPUB_URL:// 返回需要的信息说明（有更多的信息按照此法添加即可）。最后再加接口访问异常。
			if (object != null) {
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					// Any other status skips the cleanup and finish but still reaches ReLoginUser.
					if (list.get(0).toString().trim().equals("1")) {// 过滤所有不为1的错误值，正确才能走接下来的程序
						try {
							JSONObject jsonObject = new JSONObject(list.get(1));
							LoginUser.message = jsonObject.getString("msg");
							// The uploaded compressed copies are no longer needed, so they are
							// deleted; a JSON error stops this loop partway but still broadcasts
							// and finishes.
							for(int i = 0 ; i < arrayList.size() ; i++)//删除本地存储的图片
							{
								filedelete.delete(arrayList.get(i).getPhotourl());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// ACTION_FREASH is a separate action from the ACTION_REFRESH this screen
						// listens for.
						Intent mIntent = new Intent(MyApplication.ACTION_FREASH);
						sendBroadcast(mIntent);
						finish();
					}
				}
			}
			// Runs after every publish result, whether it succeeded or not.
			LoginUser.ReLoginUser(this);
			break;
		}
	}
	

	/*
	 * 用户点击返回键或者返回按钮
	 *  1.如果Edit中什么都不填并且没有图片则直接返回。
	 *  2.否则弹出dialog咨询客户是否中途放弃发布
	 *  3.针对dialog快速点击进行处理（错误处理）
	 */
	private void backDialog() {
		// Counts as empty only when the trimmed text is blank and no photo is attached; in that
		// case the screen closes without asking.
		if(Utils.isNULL(myplayTitleEdit.getText().toString().trim()) && arrayList.size() <=0)
		{
			finish();
		}
		else
		{
			View v = new View(this);
			MyDialog myDialog = new MyDialog(this, v);
			myDialog.setMessage("是否放弃发布?")
					.setLeftButton(
							getResources().getString(R.string.alert_dialog_ok),
							new MyDialog.ButtonClickListener() {
								@Override
								public boolean handleClick() {
									// A fast repeat tap returns false without closing the screen.
									if (Utils.isFastDoubleClick()) {
										return false;
									} else {
										finish();
									}
									return true;
								}
							})
					.setRightButton(
							getResources().getString(
									R.string.alert_dialog_cancel),
							new MyDialog.ButtonClickListener() {
								@Override
								public boolean handleClick() {
									if (Utils.isFastDoubleClick()) {
										return false;
									}
									return true;
								}
							}).show();
			// Tapping outside the dialog dismisses it, which keeps the user on the screen.
			myDialog.setCanceledOnTouchOutside(true);
		}
	}
	
	// 重写键盘按键监听方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		// The Back key is always consumed here and sent through backDialog, so it never closes the
		// activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backDialog();
			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}
}
