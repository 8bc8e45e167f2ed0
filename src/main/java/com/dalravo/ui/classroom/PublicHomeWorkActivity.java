/*
 * Lets the user write text, attach photos from the gallery or camera, and post them for the lesson
 * in the "cid" extra. mArrayList backs the GridView and ends with one empty PhotoMessage that
 * serves as the add cell. Tapping that cell opens a popup whose three buttons go through onClick
 * to the camera, the gallery or dismissal. Results come back in onActivityResult, where addPic
 * inserts each picture just before the add cell. publish turns every entry except the last into a
 * FormFile and sends the post; the reply arrives in call, which closes the screen on success.
 */
package com.dalravo.ui.classroom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.CommonUtils;
import com.frame.utils.LoginUser;
import com.frame.utils.ModeUtilAndPersonInfo;
import com.frame.utils.URIUtil;
import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.frame.adapter.GridViewImageAdapter;
import com.dalravo.frame.bean.FormFile;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.bean.PhotoMessage;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.widget.MyPop;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class PublicHomeWorkActivity extends Activity implements View.OnClickListener,RequestMessageManager.UICallback {

	private LinearLayout layoutBack;
	private TextView textPublic;
	private EditText editContent;
	
	private GridView gridView;
	/**
	 * Holds the picked pictures followed by the add cell, so size() - 1 is the picture count; for
	 * example, two photos give a size of 3.
	 */
	private ArrayList<PhotoMessage> mArrayList;
	private GridViewImageAdapter mAdapter;
	
	/**
	 * Created in showPop; the popup buttons handled in onClick exist only inside its layout, so
	 * pop is set whenever one of them is tapped.
	 */
	private PopupWindow pop;

	/**
	 * Assigned in onResume rather than in initObj; onResume runs before any tap, so publish finds
	 * it set.
	 */
	private RequestMessageManager requestMessageManager;
	
	private static final int REQUEST_PIC = 1;
	private static final int REQUEST_CAMERA = 2;
	/**
	 * The file the camera is told to write to, kept so onActivityResult can check that it exists
	 * and add its path.
	 */
	private File cameraFile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_homework);
		
		initObj();
		initView();
		initEvent();
		initData();
	}
	

	private void initObj(){
		mArrayList = new ArrayList<PhotoMessage>();
		mArrayList.clear();
		mAdapter = new GridViewImageAdapter(mArrayList,this);
	}
	
	private void initView(){
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		textPublic = (TextView) findViewById(R.id.text_public);
		editContent = (EditText) findViewById(R.id.edit_content);
		gridView = (GridView) findViewById(R.id.gridview_pic);
		gridView.setAdapter(mAdapter);
	}
	
	private void initEvent(){
		layoutBack.setOnClickListener(this);
		textPublic.setOnClickListener(this);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
            
            @Override    
            public void onItemClick(AdapterView<?> parent, final View view, int position,   
                    long id) { 
            	if(!Utils.isFastDoubleClick()){
            		// Only the last grid cell, the add cell that initData puts in, opens the photo popup.
            		if (position == mArrayList.size() - 1) {
                		showPop(parent);
				}
            	}
            }   
        });
	}
	
	
	private void initData(){
		mArrayList.add(new PhotoMessage());// the add cell, kept last
		mAdapter.notifyDataSetChanged();
	}
	
	/** Puts a picked or taken picture before the add cell. */
	private void addPic(String path){
		if(path == null)
			return;
		PhotoMessage photo = new PhotoMessage();
		photo.setPhotourl(path);
		photo.setFilename(new File(path).getName());
		// Index size() - 1 is the add cell's slot, so the new photo goes in front of it and the
		// add cell shifts to stay last; the caller must then call notifyDataSetChanged.
		mArrayList.add(mArrayList.size() - 1, photo);
	}
	
	/** Sends the text and the pictures as a class post of the lesson in the "cid" extra; an empty one is refused. */
	private void publish(){
		String content = editContent.getText().toString();
		// Refused only when the trimmed text is empty and the list holds nothing but the add cell;
		// text alone or a single picture is enough.
		if (content.trim().equals("") && mArrayList.size() <= 1) {
			Toast.makeText(this, "您还什么都没填!先填写作业内容或图片再发布", Toast.LENGTH_LONG).show();
			return;
		}
		if (!Utils.getNetWorkStatus(this)) {
			LoginUser.showToastByStatus(this, 100);
			return;
		}
		FormFile[] files = null;
		if (mArrayList.size() > 1) {
			// One FormFile per picture, all under the "pic[]" field. With three pictures the list
			// has four entries and files gets indexes 0 to 2, leaving out the add cell. With no
			// pictures, files stays null.
			files = new FormFile[mArrayList.size() - 1];
			for (int i = 0; i < files.length; i++) {
				files[i] = new FormFile(mArrayList.get(i).getFilename(), new File(mArrayList.get(i).getPhotourl()), "pic[]", "");
			}
		}
		PersonInfo personInfo = new ModeUtilAndPersonInfo(this).getPersonInfo(new PersonInfo());
		// Text that is all blank is sent as a single space, so a post with only pictures still
		// carries non-empty content.
		requestMessageManager.requestAddCourseShow(personInfo.uid, getIntent().getStringExtra("cid"), content.trim().equals("") ? " " : content, files);
	}
	
	private void takePic(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
        intent.setType("image/jpeg");  
        startActivityForResult(intent, REQUEST_PIC);
	}
	
	private void takePhoto(){
		selectPicFromCamera();
	}
	
	public void selectPicFromCamera() {
		if (!CommonUtils.isExitsSdcard()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Named by the current time in milliseconds so each shot gets a new file; mkdirs creates
		// the app folder if it is not there yet.
		cameraFile = new File(URIUtil.getAppFIlePath() + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile)),
				REQUEST_CAMERA);
	}
	
	
	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editContent.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		requestMessageManager = RequestMessageManager.instance(this, this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick is skipped because it brings no data or no Uri, and addPic ignores a
		// null path.
		if (requestCode == REQUEST_PIC) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					addPic(URIUtil.uriToPath(this, selectedImage));
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == REQUEST_CAMERA) {
			// The photo is read from cameraFile rather than from data, and only when the camera
			// reported success and the file was actually written.
			if (resultCode == Activity.RESULT_OK) {
				if (cameraFile != null && cameraFile.exists()){
					addPic(cameraFile.getAbsolutePath());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			if(!Utils.isFastDoubleClick())
				finish();
			break;
		case R.id.text_public:
			if(Utils.isFastDoubleClick())
				return;
			publish();
			break;
			
		case R.id.text_phone:
			if(!Utils.isFastDoubleClick()){
				takePhoto();
				pop.dismiss();
			}
			break;
		case R.id.text_pic:
			if(!Utils.isFastDoubleClick()){
				takePic();
				pop.dismiss();
			}
			break;
		case R.id.text_cancel:
			if(!Utils.isFastDoubleClick()){
				pop.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	private void showPop(View view){
		
		View v = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
		TextView textPhone = (TextView) v.findViewById(R.id.text_phone);
		TextView textPic = (TextView) v.findViewById(R.id.text_pic);
		TextView textCancle = (TextView) v.findViewById(R.id.text_cancel);
		
		textPhone.setOnClickListener(this);
		textPic.setOnClickListener(this);
		textCancle.setOnClickListener(this);
		
		pop = MyPop.sharePopupWindow(this, v, getResources().getDrawable(R.color.black_trans), ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void call(short MISSION, Object object) {
		switch (MISSION) {
		case RequestDistribute.MISSION_GET_ADDCOURSESHOW_URL:
			// Success is an ArrayList whose first element is the string "1", and only then does
			// the screen close; ReLoginUser runs for every reply of this mission.
			if (object != null && ((ArrayList<?>) object).size() > 0 && ((ArrayList<?>) object).get(0).equals("1")) {
				finish();
			}
			LoginUser.ReLoginUser(this);
			break;
		default:
			break;
		}
	}
}
