/*
 * Binds ParentingInfo entries to list rows that show a picture, a title and a brief text. getView
 * inflates a row only when no recycled view is offered, then stores the looked-up views in a
 * ViewHolder tag. The shared holder field is assigned first, and only then do dipinit and init
 * read it. dipinit sizes a new row once, and init rebinds the text and image on every call.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.frame.bean.ParentingInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class ParentingAdapter extends BaseAdapter{
	/**
	 * This default list is replaced in the constructor, which keeps the caller's list by
	 * reference; after the caller changes that list, it calls DataSetChanged so the view
	 * refreshes.
	 */
	private ArrayList<ParentingInfo> arrayList = new ArrayList<ParentingInfo>();
	private LayoutInflater mInflater;
	/*list_item*/
	private ViewHolder holder;			
	/*******基本信息********/
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	private FinalBitmap imageHeadBitmap;

	public ParentingAdapter(Context _context, ArrayList<ParentingInfo> _ArrayList) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		imageHeadBitmap = FinalBitmap.create(_context);
		// Runs before any getView call reads sizeUtils fields in dipinit.
		sizeUtils.initParentingAdapter();
		arrayList = _ArrayList;
		mInflater = LayoutInflater.from(_context);
	}
	/**
	 * Calls notifyDataSetChanged unchanged, so the ListView asks getCount and getView again.
	 */
	public void DataSetChanged(){
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView gets a fresh inflation and holder; a recycled view brings its
		// holder back through its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.parenting_list_item, parent, false);
			holder = new ViewHolder();
			holder.parentingItemPic = (ImageView) convertView.findViewById(R.id.parenting_list_item_pic);
			holder.parentingItemTitleText = (TextView) convertView.findViewById(R.id.parenting_list_item_title_text);
			holder.parentingItemBriefText = (TextView) convertView.findViewById(R.id.parenting_list_item_brief_text);
			
			// Sizing runs only for freshly inflated rows; a recycled row keeps the sizes it got
			// when it was made.
			dipinit(position);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding on every call stops a recycled row from showing the previous item's title,
		// brief or picture.
		init(position);
		return convertView;
	}
	private void dipinit(int _position){
		changdiptopxUtil.AdaptiveView(holder.parentingItemPic, sizeUtils.Linear, sizeUtils.parentingListItemPic,
				sizeUtils.parentingListItemPic, sizeUtils.marginten, sizeUtils.marginfifteen, sizeUtils.margintwenty,
				sizeUtils.marginfifteen);
		changdiptopxUtil.AdaptiveText(holder.parentingItemTitleText, sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.WRAP, sizeUtils.WRAP, 0, sizeUtils.marginfifteen, 0, 0);
		changdiptopxUtil.AdaptiveText(holder.parentingItemBriefText, sizeUtils.Linear, sizeUtils.textthirteen,
				sizeUtils.WRAP, sizeUtils.WRAP, 0, sizeUtils.marginten, 0, 0);
	}
	private void init(int _position){
		holder.parentingItemTitleText.setText(arrayList.get(_position).title);
		holder.parentingItemBriefText.setText(arrayList.get(_position).brief);
		
		// FinalBitmap loads the image from the item's pic value into this row's ImageView.
		imageHeadBitmap.display(holder.parentingItemPic, arrayList.get(_position).pic);
	}
	/**
	 * Caches a row's findViewById results so they are looked up once per inflated row.
	 */
	static class ViewHolder{
		private ImageView parentingItemPic;
		private TextView parentingItemTitleText,parentingItemBriefText;
	}
}
