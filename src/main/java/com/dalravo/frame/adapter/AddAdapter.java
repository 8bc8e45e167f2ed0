/*
 * Lists photo thumbnails, each with a delete button, from a PhotoMessage list owned by the caller.
 * getView inflates or reuses a row through ViewHolder, sizes new rows once in dipinit, and then
 * binds the image and delete listener on every call. The field holder is shared state: getView
 * sets it first, and dipinit, init and clickpos read it, so they only work inside that call. A
 * delete asks for confirmation in MyDialog, removes the entry from the caller's list, refreshes
 * the view and broadcasts MyApplication.ACTION_REFRESH.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.frame.utils.MyDialog;
import com.frame.utils.PictureUtil;
import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PhotoMessage;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * @功能描述 : 修改家信适配器
 */
public class AddAdapter extends BaseAdapter {

	/**
	 * Holds the row being bound by the current getView; helper methods read it rather than take it
	 * as a parameter.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Replaced in the constructor by the caller's list, so deletions here change the caller's data
	 * too.
	 */
	private ArrayList<PhotoMessage> arrayList = new ArrayList<PhotoMessage>();
	private FinalBitmap imagebitmap;
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	
	public AddAdapter(ArrayList<PhotoMessage> _ArrayList,Context _context){
		
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		// Fills the sizeUtils fields that dipinit reads, so it must run before any row is drawn.
		sizeUtils.initAddAdapter();
		arrayList = _ArrayList;
		context = _context;
		mInflater = LayoutInflater.from(_context);
		
		imagebitmap = FinalBitmap.create(_context);
		// The same drawable is shown while loading and when loading fails.
		imagebitmap.configLoadingImage(R.drawable.loading_image);
		imagebitmap.configLoadfailImage(R.drawable.loading_image);
	}
	
	/**
	 * Clears the FinalBitmap memory cache; nothing in the adapter does this on its own.
	 */
	public void finishbitmap(){
		if(imagebitmap!=null){
			imagebitmap.clearMemoryCache();
		}
	}
	
	public void DataSetChanged(){
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the PhotoMessage.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_family_pic,parent, false);
			
			holder = new ViewHolder();
			holder.listItemPicImage = (ImageView) convertView.findViewById(R.id.list_item_pic_image);
			holder.listItemDeleteImage = (ImageView) convertView.findViewById(R.id.list_item_delete_image);
			
			// Sizing runs only for newly inflated rows; recycled rows keep their earlier sizes,
			// and position is not used.
			dipinit(position);
			
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// Runs for new and recycled rows alike, so the image and the delete target always match
		// the current position.
		init(position);
		
		clickpos(position);
		return convertView;
	}
	
	private void dipinit(int position){
		
		// Thumbnail gets a fixed size with marginfive on all four sides; the delete icon gets its
		// own size and one margin.
		changdiptopxUtil.AdaptiveView(holder.listItemPicImage,sizeUtils.Relative,sizeUtils.listPicImageWidth,
				sizeUtils.listPicImageHeight,sizeUtils.marginfive,sizeUtils.marginfive,
				sizeUtils.marginfive,sizeUtils.marginfive);
		
		changdiptopxUtil.AdaptiveView(holder.listItemDeleteImage,sizeUtils.Relative,
				sizeUtils.listPicDeleteImageWidth,sizeUtils.listPicDeleteImageHeight,
				sizeUtils.listPicDeleteImageMarginleft,0,0,0);
	}
	
	private void init(int _position){
		// The small bitmap is made from photourl on each bind, and then FinalBitmap displays it.
		Bitmap bitmap = PictureUtil.getSmallBitmap(arrayList.get(_position).getPhotourl());
		imagebitmap.display(holder.listItemPicImage,bitmap);
	}

	private void clickpos(final int _position){
		// Replaces the listener each bind; it captures the position so the dialog deletes the
		// right entry.
		holder.listItemDeleteImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					ShowDailog(_position);
				}
			}
		});
	}
	

	static class ViewHolder {
		private ImageView listItemPicImage;
		private ImageView listItemDeleteImage;
	}
	/**
	 * Confirmation dialog: the left button deletes, the right button only closes.
	 */
	private void ShowDailog(final int _position){
    	View v = new View(context);
    	final MyDialog myDialog = new MyDialog(context, v);
    	myDialog.setMessage("是否要删除这张照片?").setLeftButton(context.getResources().
    	getString(R.string.alert_dialog_ok), new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {
				// A second tap in quick succession is ignored and returns false.
				if (!Utils.isFastDoubleClick()) {
					// Removes by the index captured when the row was bound, then redraws and tells
					// other receivers by broadcast.
					arrayList.remove(_position);
					DataSetChanged();
					Intent mIntent = new Intent(MyApplication.ACTION_REFRESH);
			        context.sendBroadcast(mIntent);
					return true;
				}
				return false;
			}
		}).setRightButton(context.getResources().getString(R.string.alert_dialog_cancel), new MyDialog.ButtonClickListener() {

			@Override
			public boolean handleClick() {
				if (!Utils.isFastDoubleClick()) {
					return true;
				}
				return false;
			}
		})
		.show();
		// Set after show, so tapping outside the dialog also dismisses it.
		myDialog.setCanceledOnTouchOutside(true);
	}
}
