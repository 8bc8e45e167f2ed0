/*
 * Feeds a grid of images from an array of URLs, prefixing paths without "http" with
 * ConstManage.ImageUrl before loading them through a shared FinalBitmap. In one mode a single
 * external click listener is attached to every cell and the count is padded with empty cells. In
 * the other mode each cell may open PictureViewActivity at its own index, after the full photo
 * list is stored in MyApplication.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.frame.utils.image.PictureViewActivity;
import com.dalravo.ConstManage;
import com.dalravo.MyApplication;
import com.dalravo.R;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class ImageAdapter extends BaseAdapter{
		private String[] imageUrls;
		private ViewSizeUtils sizeUtils;
		private Context context;
		private ChangdiptopxUtil changdiptopxUtil;
		/**
		 * When true and no listener was given, each cell opens the picture viewer.
		 */
		boolean clicked;
		/**
		 * Passed whole to the viewer, independent of imageUrls.
		 */
		private String []photoUrls;
		private View.OnClickListener listener;
		private FinalBitmap imagebitmap;
		@Override
		public int getCount() {
			int count=0;
			if(listener!=null&&imageUrls!=null){
				// For example, if gridView_show_numColumn were 3 and there were 5 URLs, the
				// remainder is 2, so 1 padding cell is added and the count is 6; with 6 URLs the
				// remainder is 0 and 3 cells are added, giving 9.
				int theNum=imageUrls.length%ConstManage.gridView_show_numColumn;
				count+=3-theNum;
				count+=imageUrls.length;
			}else{
				count=imageUrls.length;
			}
			return count;
		}
		
		public ImageAdapter(String[] _imageUrls,Context _context,boolean _clicked,String []_photoUrls,FinalBitmap _imagebitmap) {
			context = _context;	
			changdiptopxUtil=new ChangdiptopxUtil(_context);
			sizeUtils=new ViewSizeUtils(context);
			sizeUtils.initImageAdapter();
			imageUrls = _imageUrls;
			clicked=_clicked;
			photoUrls=_photoUrls;
			imagebitmap=_imagebitmap;
		}
		/**
		 * Listener mode: no viewer navigation, and getCount adds padding cells.
		 */
		public ImageAdapter(String[] _imageUrls,Context _context,View.OnClickListener _listener,FinalBitmap _imagebitmap){
			context = _context;	
			changdiptopxUtil=new ChangdiptopxUtil(_context);
			sizeUtils=new ViewSizeUtils(context);
			sizeUtils.initImageAdapter();
			imageUrls = _imageUrls;	
			listener=_listener;
			imagebitmap=_imagebitmap;
		}
		@Override
		public Object getItem(int position) {
			// Returns null for every position; callers must not rely on getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		 public void finishbitmap(){
				if(imagebitmap!=null){
					imagebitmap.clearMemoryCache();
				}
			}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			ViewHolder  holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert convertView != null;
				holder.imageView =(ImageView)convertView.findViewById(R.id.item_grid_imageview) ;
				changdiptopxUtil.AdaptiveView(holder.imageView,sizeUtils.Frame,sizeUtils.itemGridImageviewDimen,sizeUtils.itemGridImageviewDimen, 0, sizeUtils.marginfive, 0, 0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions past the URL array are padding cells and are left empty.
			if(position<imageUrls.length){
				 String url=imageUrls[position];
				 // Values without "http" are treated as server-relative paths.
				 if(!url.contains("http")){
					 url=ConstManage.ImageUrl+url;
				 }					
				imagebitmap.display(holder.imageView,url);
			}else{
				// Padding cells clear the drawable so a recycled view does not keep an earlier
				// image.
				holder.imageView.setImageDrawable(null);
			}		
			// An external listener takes precedence; a cell recycled from listener mode to one
			// with neither option keeps its old listener.
			if(listener!=null){
				convertView.setOnClickListener(listener);
			}else if(clicked){
				convertView.setOnClickListener(new LineListener(position));	
			}			
			return convertView;
		}

		  class ViewHolder {
			ImageView imageView;
		}
			class LineListener implements View.OnClickListener{
				private int position;
				LineListener(int pos){
					 position=pos;
				}
				@Override
				public void onClick(View v) {
					if(Utils.isFastDoubleClick()){
						return;
					}
					Intent intent=new Intent(context,PictureViewActivity.class);
					// The viewer reads the URLs and start index from MyApplication, so both must
					// be set before the activity starts.
					MyApplication.setImageUrls(photoUrls);
					MyApplication.setPagerPosition(position);
					context.startActivity(intent);		
				}
			}
	}
