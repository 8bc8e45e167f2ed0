/*
 * Full-screen image viewer. It stores the screen size in static fields, scales its controls
 * through the size helpers, binds a GalleryAdapter over MyApplication's URLs and opens at
 * MyApplication's stored position. A "current/total" label follows the selection. A double tap
 * toggles the selected MyImageView between minimum and maximum zoom, a single tap closes the
 * viewer, and the back key also clears the shared URL list and position.
 */
package com.frame.utils.image;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.ui.TongjiActivity;

public class PictureViewActivity extends TongjiActivity {
	
	private PicGallery 	gallery;
	private TextView posText;
	private GalleryAdapter mAdapter;
	private ImageView saveImage;
	private LinearLayout saveLayout;
	public static int screenWidth;
	public static int screenHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.picture_view_activity);
		

		this.initViews();
		sizeUtils.initPic();
		saveImage=(ImageView) findViewById(R.id.pic_save_image);
		posText=(TextView) findViewById(R.id.pic_pos_text);
		saveLayout=(LinearLayout) findViewById(R.id.pic_save_linear);
		gallery = (PicGallery)findViewById(R.id.pic_gallery);
		changdiptopxUtil.AdaptiveText(posText,sizeUtils.Linear,sizeUtils.textfifteen,sizeUtils.MATCH,sizeUtils.picPosTextHeight,0,0,sizeUtils.marginfifty,0);
		changdiptopxUtil.AdaptiveView(saveImage,sizeUtils.Linear, sizeUtils.picSaveImageWidth, 
				sizeUtils.picSaveImageHeight,sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setDetector(new GestureDetector(PictureViewActivity.this, new MySimpleGesture()));
		
		mAdapter = new GalleryAdapter(PictureViewActivity.this,saveLayout);
		gallery.setAdapter(mAdapter);
		
		// The initial selection is set before the listener is registered, so the label for it is
		// set directly below.
		gallery.setSelection(MyApplication.getPagerPosition());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 @Override
			 public void onItemSelected(AdapterView<?> parent, View view,
					 int position, long id) {
				 // The position is zero-based, so selecting index 0 of 5 images shows "1/5".
				 posText.setText(position+1 + "/" + MyApplication.getImageUrls().length);
			 }
	
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		if (MyApplication.getImageUrls() != null){
			// A stored position of 2 with 5 URLs shows "3/5".
			posText.setText(MyApplication.getPagerPosition()+1 + "/" + MyApplication.getImageUrls().length);
		}
	}
	
	private void initViews(){
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			// Resets the shared state so the next viewer starts with no URLs at position 0.
			// Closing by single tap skips this reset.
			MyApplication.setImageUrls(null);
			MyApplication.setPagerPosition(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			// onDoubleTapEvent receives the down, move and up events of the second tap, so acting
			// only on ACTION_UP zooms once per double tap.
			if (e.getAction() == MotionEvent.ACTION_UP){
				View v = gallery.getSelectedView();
				
				if (v instanceof MyImageView){
					MyImageView imageView = (MyImageView)v;
					
					// Any zoom above the minimum resets to the minimum; at the minimum, it jumps
					// to the maximum.
					if (imageView.getScale() > imageView.getMiniZoom()){
						imageView.zoomTo(imageView.getMiniZoom());
					}else{
						imageView.zoomTo(imageView.getMaxZoom());
					}
				}
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// onSingleTapConfirmed fires only when no second tap follows, so closing here never
			// competes with double-tap zoom.
			PictureViewActivity.this.finish();
			return true;
		}
	}
}
