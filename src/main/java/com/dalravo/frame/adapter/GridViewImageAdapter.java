/*
 * Backs a photo grid with a caller-supplied list of PhotoMessage items, loading each photourl into
 * a recycled cell through a FinalBitmap instance that shows the same drawable while loading and on
 * failure. getView fills the shared holder field first, then init binds the image and clickpos
 * attaches the delete handler, and both read that field. The delete path goes from icon click to a
 * confirm dialog that removes the item from the list, refreshes the grid and broadcasts
 * MyApplication.ACTION_REFRESH.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PhotoMessage;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class GridViewImageAdapter extends BaseAdapter {
	
	/**
	 * Replaced in the constructor by the caller's list, so deletions here change that same list
	 * object.
	 */
	private ArrayList<PhotoMessage> arrayList=new ArrayList<>();
	/**
	 * Rebound on every getView call; dipinit, init and clickpos use whichever holder was set last,
	 * so they must run inside the same getView call after it is assigned.
	 */
	private ViewHolder holder;
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	private LayoutInflater mInflater;
	private Context context;
	private FinalBitmap imagebitmap;
	
	public GridViewImageAdapter(ArrayList<PhotoMessage> _ArrayList,Context _context){
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils=new ViewSizeUtils(_context);
		sizeUtils.initAddAdapter();
		this.arrayList=_ArrayList;
		this.context=_context;
		mInflater = LayoutInflater.from(_context);
		imagebitmap=FinalBitmap.create(_context);
		imagebitmap.configLoadingImage(R.drawable.loading_image);
		imagebitmap.configLoadfailImage(R.drawable.loading_image);
	}
	/**
	 * Frees cached bitmaps held by this adapter's FinalBitmap; a no-op when the loader is null.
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
		// Returns the boxed position, not the PhotoMessage at that position.
		return position;
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.list_item_family_pic, parent,false);
			holder=new ViewHolder();
			holder.listItemPicImage=(ImageView)convertView.findViewById(R.id.list_item_pic_image);
			holder.listItemDeleteImage=(ImageView)convertView.findViewById(R.id.list_item_delete_image);
			// Sizing runs only when a cell is first inflated; recycled cells keep the layout sizes
			// and margins set here.
			dipinit(position);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		init(position);
		clickpos(position);
		return convertView;
	}
	private void dipinit(int position){
		changdiptopxUtil.AdaptiveView(holder.listItemPicImage, sizeUtils.Relative, sizeUtils.listPicImageWidth, 
				sizeUtils.listPicImageHeight, sizeUtils.marginfive, sizeUtils.marginfive, 
				sizeUtils.marginfive, sizeUtils.marginfive);
		changdiptopxUtil.AdaptiveView(holder.listItemDeleteImage, sizeUtils.Relative, sizeUtils.listPicDeleteImageWidth, 
				sizeUtils.listPicDeleteImageHeight, sizeUtils.listPicDeleteImageMarginleft, 0, 
				0, 0);
	}
	private void init(int _position){
		// The delete icon is hidden on every bind, so a recycled cell never keeps a visible icon
		// from an earlier row.
		holder.listItemDeleteImage.setVisibility(View.GONE);
		imagebitmap.display(holder.listItemPicImage, arrayList.get(_position).photourl);
	}
	private void clickpos(final int _position){
		holder.listItemDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores the tap when Utils.isFastDoubleClick() reports true, so a rapid second
				// tap opens no second dialog.
				if(Utils.isFastDoubleClick()){
					return;
				}
				ShowDailog(_position);
			}
		});
	}
	/**
	 * The position is the one captured when the cell was bound; it indexes arrayList directly when
	 * the user confirms.
	 */
	private void ShowDailog(final int _position){
		View v=new View(context);
		MyDialog myDailog = new MyDialog(context,v);
		myDailog.setMessage("是否要删除这张照片?").setLeftButton(context.getResources().getString(R.string.alert_dialog_ok), new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				if(Utils.isFastDoubleClick()){
					return false;
				}
				// Removing shifts later items down by one, so the grid is notified at once to
				// re-bind every cell with its new position.
				arrayList.remove(_position);
				DataSetChanged();
				// Lets other components registered for ACTION_REFRESH learn that the photo list
				// shrank.
				Intent mIntent = new Intent(MyApplication.ACTION_REFRESH);
				context.sendBroadcast(mIntent);
				return true;
			}
		}).setRightButton(context.getResources().getString(R.string.alert_dialog_cancel), new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				if(Utils.isFastDoubleClick()){
					return false;
				}
				return true;
			}
		}).show();
		myDailog.setCanceledOnTouchOutside(true);
	}
	static class ViewHolder {
		private ImageView listItemPicImage;
		private ImageView listItemDeleteImage;
	}	

}
