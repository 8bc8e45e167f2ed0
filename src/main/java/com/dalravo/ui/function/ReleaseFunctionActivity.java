/*
 * Lets the user compose and publish an activity post: title, content, start and end dates,
 * address, fee, organizer, phone, up to 10 photos and a set of invited friends. onCreate looks up
 * the views, sizes them, wires the listeners and registers a refresh receiver. Photos come back
 * through onActivityResult, are saved as small JPEGs under pathString and appended to arrayList,
 * which the horizontal list adapter shows. The submit button validates the fields in initdata and
 * passes them, with the photo files, to RequestMessageManager; call() handles the reply. On
 * success, call() deletes the local photos, messages each invited friend and the user's group with
 * a link, broadcasts ACTION_FREASH and closes the screen.
 */
package com.dalravo.ui.function;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.dalravo.ConstManage;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.AddAdapter;
import com.dalravo.frame.bean.FormFile;
import com.dalravo.frame.bean.PhotoMessage;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.CacheData;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.ui.other.PhotoDialog;
import com.dalravo.widget.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动发布页面
 */
public class ReleaseFunctionActivity extends TongjiActivity implements RequestMessageManager.UICallback{

	/**
	 * Set in onCreate and again in onResume, each time with this activity as the UICallback, so
	 * request results come back through call().
	 */
	private RequestMessageManager requestMessageManager;
	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell a gallery pick (0)
	 * from a camera shot (1).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private Bitmap bitmapOld = null;
	/**
	 * Holds the last decoded, downscaled photo only while it is compressed to disk; BitmapRecycled
	 * frees it before the next entry is added and again in onStop.
	 */
	private Bitmap bitmap = null;
	/**
	 * Directory for the compressed photo copies; it is created when needed each time the photo
	 * dialog reports a choice.
	 */
	private String pathString = Environment.getExternalStorageDirectory().toString()+"/DCIM/fxzh/";
	/**
	 * Full-size camera output file handed to the camera app through EXTRA_OUTPUT; it is deleted
	 * once its small copy is written.
	 */
	private String photopic = Environment.getExternalStorageDirectory().toString()+"/DCIM/fxzh/imagecam.jpg";
	private Filedelete filedelete = new Filedelete();
	/**
	 * Path of the most recently saved small photo; it is static, so every instance of this
	 * activity shares it.
	 */
	private static String _photosmall;
	/**
	 * Taken once in init(); its year, month and day seed the date picker, so the picker opens on
	 * the day the screen was created.
	 */
	private Calendar c;
	/**
	 * Selected photos in the order they were added; its size caps additions at 10, sizes the photo
	 * strip and decides which files are uploaded and later deleted.
	 */
	private ArrayList<PhotoMessage> arrayList = new ArrayList<PhotoMessage>();
	private AddAdapter addAdapter;
	/**
	 * Upload parts rebuilt from arrayList on every submit; stays null when no photo is attached.
	 */
	private FormFile[] files = null;
	/**
	 * Which date field the next picker result fills: 0 for the start text, 1 for the end text.
	 */
	private int type = 0;
	private GotyeAPI api;
	/**
	 * Sender of the invitation and group messages after a successful post; read once in init().
	 */
	private GotyeUser currentLoginUser;

	private Button backButton,addButton;
	private LinearLayout backLinear;
	private RelativeLayout headRelat,picRelat;
	private TextView lastPicText,invitationText,moneyText,timeText,startTimeText,endTimeText,
					 sponsorText,telText,addText;
	private EditText titleEdit,contentEdit,moneyEditview,sponsorEditview,telEditview,
					 addEditview;
	private HorizontalListView addList;
	private TextView invitationEditview;
	private ImageView photox;
	private View topLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_function_activity);
		requestMessageManager = RequestMessageManager.instance(this, this);

		sizeUtils.initReleaseFunction();
		// findid must run first, because dipinit, init and clickinit all use the view fields it
		// assigns.
		findid();
		dipinit();
		init();
		clickinit();
		registerBoradcastReceiver();
		// Marks the receiver as registered so that onStop knows it has to unregister it.
		receiverRegistered = true;

	}

	private void findid() {
		headRelat = (RelativeLayout)findViewById(R.id.release_function_name_head_relat);
		backLinear = (LinearLayout)findViewById(R.id.release_function_back_linear);
		backButton = (Button)findViewById(R.id.release_function_back_button);
		addButton = (Button)findViewById(R.id.release_function_add_button);
		titleEdit = (EditText)findViewById(R.id.release_function_title_editview);
		contentEdit = (EditText)findViewById(R.id.release_function_content_editview);
		topLine = findViewById(R.id.release_function_top_line);
		moneyText = (TextView)findViewById(R.id.release_money_text);
		timeText = (TextView)findViewById(R.id.release_time_text);
		startTimeText = (TextView)findViewById(R.id.release_start_time_text);
		endTimeText = (TextView)findViewById(R.id.release_end_time_text);
		sponsorText = (TextView)findViewById(R.id.release_sponsor_text);
		telText = (TextView)findViewById(R.id.release_tel_text);
		addText = (TextView)findViewById(R.id.release_add_text);
		invitationText = (TextView)findViewById(R.id.release_invitation_text);
		moneyEditview = (EditText)findViewById(R.id.release_money_editview);
		sponsorEditview = (EditText)findViewById(R.id.release_sponsor_editview);
		telEditview = (EditText)findViewById(R.id.release_tel_editview);
		addEditview = (EditText)findViewById(R.id.release_add_editview);
		invitationEditview = (TextView)findViewById(R.id.release_invitation_editview);
		picRelat = (RelativeLayout)findViewById(R.id.release_function_pic_relat);
		lastPicText = (TextView)findViewById(R.id.release_add_last_pic_text);
		addList = (HorizontalListView)findViewById(R.id.release_function_add_list);
		photox = (ImageView)findViewById(R.id.release_function_add_photox);
	}

	/**
	 * Sizes the header, the photo area and each label and field from sizeUtils values, which
	 * onCreate prepares with initReleaseFunction before this runs.
	 */
	private void dipinit() {
		//头部
		changdiptopxUtil.AdaptiveLinear(headRelat, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(backLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(backButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveLinear(addButton, sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(picRelat, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.releasePicRelatHeight, 
				sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		// The add-photo button starts with a left margin of releaseFunctionAddPhotoxMargin;
		// Refresh sets it to 0 while photos are present and restores it when the list is empty.
		changdiptopxUtil.AdaptiveView(photox, sizeUtils.Linear, sizeUtils.releaseFunctionAddPhotoxWidth, 
				sizeUtils.releaseFunctionAddPhotoxHeight, sizeUtils.releaseFunctionAddPhotoxMargin, 
				sizeUtils.marginfive, 0f, sizeUtils.marginfive);
		
		changdiptopxUtil.AdaptiveText(lastPicText, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(endTimeText, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveText(titleEdit, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.releaseRightHeight, sizeUtils.marginten,
				0, 0, 0);
		changdiptopxUtil.AdaptiveText(contentEdit, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginten,
				0, 0, 0);
		changdiptopxUtil.AdaptiveView(topLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, sizeUtils.marginten,
				0, 0, 0);
		changdiptopxUtil.AdaptiveText(moneyText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.releaseLeftWidth, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(timeText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.releaseLeftWidth, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(sponsorText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.releaseLeftWidth, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(telText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.releaseLeftWidth, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(addText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.releaseLeftWidth, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(invitationText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.releaseLeftWidth, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(startTimeText, sizeUtils.Linear, sizeUtils.textfourteen,
				sizeUtils.WRAP, sizeUtils.releaseRightHeight);
		changdiptopxUtil.AdaptiveText(moneyEditview, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.releaseRightHeight);
		changdiptopxUtil.AdaptiveText(sponsorEditview, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.releaseRightHeight);
		changdiptopxUtil.AdaptiveText(telEditview, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.releaseRightHeight);
		changdiptopxUtil.AdaptiveText(addEditview, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.releaseRightHeight);
		changdiptopxUtil.AdaptiveText(invitationEditview, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.MATCH, sizeUtils.releaseRightHeight);
	}

	private void init() {
		c = Calendar.getInstance();
		lastPicText.setText("共可选择10张图片");
		addAdapter = new AddAdapter(arrayList, this);
		addList.setAdapter(addAdapter);
		api = GotyeAPI.getInstance();
		currentLoginUser = api.getLoginUser();
		// Empties the shared invite list, so the count shown in onResume and the recipients in
		// call() start from nothing for this screen.
		CacheData.addFriendlist.clear();
	}

	private void clickinit() {
		// The back area, the back button and the hardware back key in onKeyDown all lead to
		// backDialog; each listener ignores taps that Utils.isFastDoubleClick flags.
		backLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					backDialog();
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					backDialog();
				}
			}
		});
		
		photox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// Stops new picks once arrayList holds 10 photos, the same limit shown in
					// lastPicText.
					if(arrayList.size()<10){
						showAddPicDialog();
					}else{
						Utils.show(ReleaseFunctionActivity.this, "最多可添加10张照片");
					}
				}
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// 判断是否连接上网络
					if (!Utils.getNetWorkStatus(ReleaseFunctionActivity.this)) {
						LoginUser.showToastByStatus(ReleaseFunctionActivity.this, 100);
					} else {
						initdata();
					}
				}
			}
		});
		
		startTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// type must be set before GetData, because the picker callback reads it
					// through setData to choose the target field.
					type = 0;
					GetData();
				}
			}
		});
		
		endTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					type = 1;
					GetData();
				}
			}
		});
		
		invitationEditview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					// After returning from the friend picker, onResume shows the size of
					// CacheData.addFriendlist in this field.
					startActivity(new Intent(ReleaseFunctionActivity.this,AddFriendActivity.class));
				}
			}
		});
	}
	
	/**
	 * Checks the fields in screen order and stops at the first missing or invalid one with a
	 * single message; the request is built only when every check passes.
	 */
	private void initdata(){
		String title = titleEdit.getText().toString();
		if(title.trim().equals("")){
			Toast.makeText(this, "请填写活动主题", Toast.LENGTH_LONG).show();
			return;
		}
		String content = contentEdit.getText().toString();
		if(content.trim().equals("")){
			Toast.makeText(this, "请填写活动内容", Toast.LENGTH_LONG).show();
			return;
		}
		String start_date = startTimeText.getText().toString();
		if(start_date.trim().equals("")){
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_LONG).show();
			return;
		}
		String end_date = endTimeText.getText().toString();
		if(end_date.trim().equals("")){
			Toast.makeText(this, "请选择结束时间", Toast.LENGTH_LONG).show();
			return;
		}
		// Dates come from setData as yyyy-MM-dd, so removing the dashes gives an eight-digit
		// number that sorts in calendar order: month 3 day 5 ends in 0305, which is below 0312 for
		// day 12. Equal start and end dates are accepted.
		int start = Integer.parseInt(start_date.replaceAll("-", ""));
		int end = Integer.parseInt(end_date.replaceAll("-", ""));
		if(start>end){
			Toast.makeText(this, "结束时间不能小于开始时间,请重新选择结束时间", Toast.LENGTH_LONG).show();
			return;
		}
		String address = addEditview.getText().toString();
		if(address.trim().equals("")){
			Toast.makeText(this, "请填写地址", Toast.LENGTH_LONG).show();
			return;
		}
		String price = moneyEditview.getText().toString();
		if(price.trim().equals("")){
			Toast.makeText(this, "请填写费用方式", Toast.LENGTH_LONG).show();
			return;
		}
		String sponsor = sponsorEditview.getText().toString();
		if(sponsor.trim().equals("")){
			Toast.makeText(this, "请填写主办方", Toast.LENGTH_LONG).show();
			return;
		}
		String tel = telEditview.getText().toString();
		// The phone has no separate emptiness check; Utils.isCellphone alone decides whether it is
		// accepted.
		if(!Utils.isCellphone(tel)){
			Utils.show(ReleaseFunctionActivity.this, "请输入您的真实的11位手机号");
			return;
		}
		
		String lng,lat;
		// Uses "0" for both coordinates when MyApplication.locData is null, so the request always
		// carries a longitude and a latitude.
		if(MyApplication.locData!=null){
			lng = MyApplication.locData.longitude+"";
			lat = MyApplication.locData.latitude+"";
		}else{
			lng = "0";
			lat = "0";
		}
		files = null;
		if(arrayList.size()>0){
			files = new FormFile[arrayList.size()];
			for(int i=0;i<arrayList.size();i++){
				// Each photo is sent from its saved small file under the form field name pic[], in
				// arrayList order.
				File file2= new File(arrayList.get(i).getPhotourl());
				files[i] = new FormFile(
								arrayList.get(i).getFilename(), file2, "pic[]", "");
			}
		}
		// The reply for this request is handled in call() under MISSION_POST_EDITACTIVITY_URL.
		requestMessageManager.requestEditActivity("0", personInfo.uid, title, start_date, end_date, address, content, price, sponsor, tel, files, lng, lat);
	}
	
	/**
	 * Offers the camera or the gallery and starts the chosen source with its request code, so
	 * onActivityResult knows how to read the result.
	 */
	private void showAddPicDialog() {
		new PhotoDialog(ReleaseFunctionActivity.this, R.style.photodialog, new PhotoDialog.OnCustomDialogListener() {

			@Override
			public void back(View v) {
				// 如果目录不存在就创建
				File photofile = new File(pathString);
				// The directory is created before either branch runs, so the camera can write
				// photopic and the small copies can be saved into pathString.
				if (!photofile.exists()) {
					photofile.mkdirs();
				}
				switch (v.getId()) {
				case R.id.fromphoto_text:
					// 照片录像
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes the full image to photopic rather than
					// into the result Intent, so the camera branch of onActivityResult reads the
					// file and not data.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(photopic)));
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				case R.id.fromlocal_text:
					// 本地相册
					Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
					getImage.setType("image/*");
					startActivityForResult(getImage, IMAGE_REQUEST_CODE);
					break;

				default:
					break;
				}
			}
		}).show();
	}
	
	/**
	 * Turns a returned picture into a downscaled JPEG at quality 40 under pathString and appends
	 * it to the photo list. A null gallery result, or a camera result other than RESULT_OK, adds
	 * nothing; a decode or write failure shows a toast instead.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 通知系统扫描系统文件夹
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
				+ Environment.getExternalStorageDirectory())));
		// The media scan broadcast above is sent for every result, including cancelled ones,
		// before the request code is examined.
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:

			if (data != null) {
				// A random UUID name keeps each gallery copy distinct, so picking the same picture
				// twice produces two files.
				UUID uuid = UUID.randomUUID();
				String picname = uuid + ".jpg";
				String photosmall = pathString + picname;
				try {
					bitmap = PictureUtil.getSmallBitmap(this, data);
					// The break leaves the switch and skips the file write, but
					// super.onActivityResult still runs.
					if (bitmap == null) {
						Utils.show(this, "图片无法加载");
						break;
					}
					FileOutputStream fos = new FileOutputStream(new File(pathString, picname));
					if (fos != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						fos.close();
						_photosmall = photosmall;
						RefreshImage(_photosmall, picname);
					}
				} catch (IOException e) {
					Utils.show(this, "图片无法加载");
				}
			}
			break;

		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK && photopic != null) {
				try {
					// Camera copies are named after the second they are saved, in the form
					// small_yyyyMMdd_HHmmss.jpg.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String timeStamp = format.format(new Date());
					String filename = "small_" + timeStamp + ".jpg";
					String url = pathString + filename;

					bitmap = PictureUtil.getSmallBitmap(photopic);
					if (bitmap == null) {
						Utils.show(this, "图片无法加载");
						break;
					}
					FileOutputStream fos = new FileOutputStream(new File(url));
					if (fos != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						fos.close();
						// The full-size capture is removed only after its small copy has been
						// written and closed.
						PictureUtil.deleteTempFile(photopic);
						_photosmall = url;
						RefreshImage(_photosmall, filename);
					}
				} catch (Exception e) {
					Utils.show(this, "图片无法加载");
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Frees the decoded bitmap, whose pixels are already on disk, records the file path and name
	 * as a new PhotoMessage, resizes the strip, and then tells the adapter that the data changed.
	 */
	private void RefreshImage(String _photosmall,String _filename) {
		BitmapRecycled();
		PhotoMessage photoMessage = new PhotoMessage();
		photoMessage.setPhotourl(_photosmall);
		photoMessage.setFilename(_filename);
		arrayList.add(photoMessage);
		Refresh();
		addAdapter.DataSetChanged();
	}
	
	/**
	 * Sizes the photo strip to fit its items: the width is arrayList.size() ×
	 * (releaseFunctionAddPhotoxWidth + textfourteen), so three photos take three of those units.
	 * When the list is empty it hides the strip and restores the add button's left margin.
	 */
	public void Refresh() {
		addList.setVisibility(View.VISIBLE);
		changdiptopxUtil.AdaptiveLinear(addList, arrayList.size()*(sizeUtils.releaseFunctionAddPhotoxWidth+sizeUtils.textfourteen),sizeUtils.MATCH);
		changdiptopxUtil.AdaptiveView(photox, sizeUtils.Linear, sizeUtils.releaseFunctionAddPhotoxWidth, 
				sizeUtils.releaseFunctionAddPhotoxHeight, 0f, sizeUtils.marginfive, 0f, sizeUtils.marginfive);
		if(arrayList.size()<1){
			addAdapter.DataSetChanged();
			addList.setVisibility(View.GONE);
			changdiptopxUtil.AdaptiveView(photox, sizeUtils.Linear, sizeUtils.releaseFunctionAddPhotoxWidth, 
					sizeUtils.releaseFunctionAddPhotoxHeight, sizeUtils.releaseFunctionAddPhotoxMargin, 
					sizeUtils.marginfive, 0f, sizeUtils.marginfive);
		}
	}
	
	/**
	 * Opens a date picker on the day held in c and passes the choice to setData, shifting
	 * DatePicker's zero-based month into the range 1–12.
	 */
	private void GetData() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				setData(year, monthOfYear + 1, dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Builds yyyy-MM-dd with a two-digit month and day (year Y, month 3, day 7 gives Y-03-07) and
	 * writes it to the field chosen by type; any other type value leaves both fields unchanged.
	 */
	private void setData(int year, int monthOfYear, int dayOfMonth) {
		String monthstr = String.valueOf(monthOfYear);
		String daystr = String.valueOf(dayOfMonth);
		if (monthstr.length() < 2) {
			monthstr = "0" + monthstr;
		}
		if (daystr.length() < 2) {
			daystr = "0" + daystr;
		}
		String updata = new StringBuilder().append(String.valueOf(year)).append("-").append(monthstr)
				.append("-").append(daystr).toString();
		if(type==0){
			startTimeText.setText(updata);
		}else if(type==1){
			endTimeText.setText(updata);
		}
	}
	
	/**
	 * True while mBroadcastReceiver is registered. onStop reads it, and the receiver clears it
	 * when it unregisters itself, so the receiver is not unregistered twice.
	 */
	private boolean receiverRegistered = false;

	// 刷新广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// On ACTION_REFRESH it lays out the photo strip again. For any action it then aborts the
		// broadcast and unregisters itself, so it handles one broadcast per registration until
		// onResume registers it again.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.trim().equals(MyApplication.ACTION_REFRESH)){
				Refresh();
			}
			abortBroadcast();// 接收完广播后，终止广播
			context.unregisterReceiver(this); // 反注册
			receiverRegistered = false;
		}
	};
	
	/**
	 * Listens only for MyApplication.ACTION_REFRESH; each caller sets receiverRegistered
	 * afterwards.
	 */
	public void registerBoradcastReceiver() {  
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction(MyApplication.ACTION_REFRESH);  
        // 注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
    }  

	@Override
	protected void onResume() {
		super.onResume();
		// Binds RequestMessageManager to this activity again and reruns initReleaseFunction, then
		// shows how many friends are in CacheData.addFriendlist, or clears the text when there are
		// none.
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initReleaseFunction();
		if(CacheData.addFriendlist!=null&&CacheData.addFriendlist.size()!=0){
			invitationEditview.setText("您已经邀请了"+CacheData.addFriendlist.size()+"人");
		}else{
			invitationEditview.setText("");
		}
		registerBoradcastReceiver();
		receiverRegistered = true;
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
		// Releases the last bitmap once the screen is hidden; arrayList stores file paths, not
		// this bitmap.
		BitmapRecycled();
		super.onStop();
		// Unregisters only when the receiver is still registered, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		if (receiverRegistered) {
			unregisterReceiver(mBroadcastReceiver);
			receiverRegistered = false;
		}
	}
	
	/**
	 * Recycles whichever bitmaps are held, then asks the runtime to collect garbage.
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
	
	/**
	 * Reads the publish reply as a list: a first entry of "1" means success, and the second entry
	 * is JSON with msg and a data object that holds aid.
	 */
	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_EDITACTIVITY_URL:
			if(object!=null){
				@SuppressWarnings("unchecked")
				ArrayList<String> list = (ArrayList<String>) object;
				if (list != null && list.size() > 0) {
					if (list.get(0).toString().trim().equals("1")) {
						try {
							// The refresh flag is set before any parsing, so it stays set even if
							// the JSON that follows is malformed.
							MyApplication.setNeedrefresh(true);
							JSONObject jsonObject = new JSONObject(list.get(1));
							LoginUser.message = jsonObject.getString("msg");
							// The uploaded small copies are deleted from storage before the
							// message link is built.
							for(int i=0;i<arrayList.size();i++){
								filedelete.delete(arrayList.get(i).getPhotourl());
							}
							
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
							// The message is the title followed by a link built from
							// ConstManage.webServerIpPost, action=activity_detail and the new aid.
							String mess = "我发布了一条活动："+titleEdit.getText().toString()+"  "
									+ConstManage.webServerIpPost+"?action=activity_detail&aid="
									+jsonObject1.getString("aid");
							// Sends the same text to each invited friend separately, then once to
							// the group whose id is personInfo.gotyeGroupId.
							if(CacheData.addFriendlist.size()>0){
								for(int i=0;i<CacheData.addFriendlist.size();i++){
									GotyeUser user = new GotyeUser(CacheData.addFriendlist.get(i).uid);
									GotyeMessage toSend = GotyeMessage.createTextMessage(
															currentLoginUser, user, mess);
									api.sendMessage(toSend);
								}
							}
							long groupId = personInfo.gotyeGroupId;
							GotyeGroup group  = new GotyeGroup(groupId);
							GotyeMessage toSend = GotyeMessage.createTextMessage(
													currentLoginUser, group, mess);
							api.sendMessage(toSend);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also runs after a JSONException, so any success reply closes the screen
						// whether or not the messages were sent.
						Intent mIntent = new Intent(MyApplication.ACTION_FREASH);
						sendBroadcast(mIntent);
						finish();
					}
				}
			}
			// Called for every MISSION_POST_EDITACTIVITY_URL reply: after the success branch, and
			// also on failure or a null object.
			LoginUser.ReLoginUser(ReleaseFunctionActivity.this);
			break;
		}
	}
	
	/**
	 * Closes at once when Utils.isNULL reports every text field empty and no photo is attached;
	 * otherwise it asks whether to give up publishing. The invitation field is not part of this
	 * check.
	 */
	private void backDialog(){
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		String start_date = startTimeText.getText().toString();
		String end_date = endTimeText.getText().toString();
		String address = addEditview.getText().toString();
		String price = moneyEditview.getText().toString();
		String sponsor = sponsorEditview.getText().toString();
		String tel = telEditview.getText().toString();
		if(Utils.isNULL(title)&&Utils.isNULL(content)&&Utils.isNULL(start_date)&&Utils.isNULL(end_date)
				&&Utils.isNULL(address)&&Utils.isNULL(price)&&Utils.isNULL(sponsor)&&Utils.isNULL(tel)
				&&arrayList.size()<=0){
			finish();
		}else{
			View v = new View(this);
			MyDialog myDialog = new MyDialog(this, v);
			myDialog.setMessage("是否放弃发布?")
					.setLeftButton(getResources().getString(R.string.alert_dialog_ok),
							new MyDialog.ButtonClickListener() {

								@Override
								public boolean handleClick() {
									// Returns false for a tap flagged by Utils.isFastDoubleClick,
									// so that tap never reaches finish().
									if(!Utils.isFastDoubleClick()){
										finish();
										return true;
									}else{
										return false;
									}
								}
							})
					.setRightButton(getResources().getString(R.string.alert_dialog_cancel),
							new MyDialog.ButtonClickListener() {

								@Override
								public boolean handleClick() {
									if(!Utils.isFastDoubleClick()){
										return true;
									}else{
										return false;
									}
								}
							}).show();
			myDialog.setCanceledOnTouchOutside(true);
		}
	}
	
	/**
	 * Consumes the back key and routes it through backDialog, so the confirm step replaces the
	 * default close; other keys go to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			backDialog();
            return true;
        }
       return super.onKeyDown(keyCode, event);
    }
}
