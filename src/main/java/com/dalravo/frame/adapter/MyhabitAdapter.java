/*
 * Lists habits, one row per entry, showing each habit's name and its day_str text. getView
 * inflates myhabits_list_item only when no recycled view is passed, caches the five child views in
 * a ViewHolder stored as the tag, and sizes them once through dipinit. init then sets the two
 * texts on every bind. The holder field is shared by getView, dipinit and init, so it must be
 * assigned before either helper runs.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.frame.bean.MyhabitInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

//我的习惯Adapter
public class MyhabitAdapter extends BaseAdapter {
	//适配器适配
	private LayoutInflater mInflater;
	// 初始化list
	private ArrayList<MyhabitInfo> arrayList = new ArrayList<MyhabitInfo>();
	// dip像素适配
		private ChangdiptopxUtil changdiptopxUtil;
		// dip适配容器
			private ViewSizeUtils sizeUtils;
	// 控件赋值
		private ViewHolder holder;
	/**
	 * The caller's list object is kept as is, so changes to it show after DataSetChanged; it must
	 * not be null, because getCount and init read it directly.
	 */
	public MyhabitAdapter(Context _context,ArrayList<MyhabitInfo> _ArrayList) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		// initMyhabitAdapter fills the sizeUtils values that dipinit uses, so it has to run before
		// any row is created.
		sizeUtils.initMyhabitAdapter();
		arrayList = _ArrayList;
		mInflater = LayoutInflater.from(_context);
	}
	/**
	 * 数据源改变调用该方法
	 */
	public void DataSetChanged() {
		this.notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.myhabits_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.myhabitsListItemNameText = (TextView) convertView.findViewById(R.id.myhabits_list_item_name_text);
			holder.myhabitsListItemTimeText = (TextView) convertView.findViewById(R.id.myhabits_list_item_day_text);
			holder.myhabitsListItemImage = (ImageView) convertView.findViewById(R.id.myhabits_list_item_image);
			holder.myhabitsListItemLinear = (LinearLayout) convertView.findViewById(R.id.myhabits_list_item_linear);
			holder.myhabitsListItemLine = convertView.findViewById(R.id.myhabits_list_item_line);
			// 自适应
			dipinit(position);
			// dipinit runs just above only for newly inflated rows, since the sizes it applies
			// remain on a recycled row's views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		init(position);
		return convertView;
	}

	/**
	 * 自适应(分辨率)
	 * @param _position
	 */
	private void dipinit(final int _position){
		// The row container gets myhabitsItemLinearHeight, the image a myhabitsItemImage square,
		// and the divider a height of marginhalfone.
		changdiptopxUtil.AdaptiveView(holder.myhabitsListItemLinear,sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.myhabitsItemLinearHeight, sizeUtils.marginten, 0, sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveText(holder.myhabitsListItemNameText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(holder.myhabitsListItemTimeText,sizeUtils.Linear, sizeUtils.textthirteen,  sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginseventeen, 0, 0);
		changdiptopxUtil.AdaptiveLinear(holder.myhabitsListItemImage, sizeUtils.myhabitsItemImage, sizeUtils.myhabitsItemImage);
		changdiptopxUtil.AdaptiveView(holder.myhabitsListItemLine,sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, sizeUtils.marginten, 0, 0, 0);
	}
	/**
	 * 赋值
	 * @param _position
	 */
	private void init(final int _position){
		// Only name and day_str change per item; they are rebound every time because a recycled
		// row still shows the previous item's text.
		holder.myhabitsListItemNameText.setText(arrayList.get(_position).name);
		holder.myhabitsListItemTimeText.setText(arrayList.get(_position).day_str);
	}
	//item布局
	static class ViewHolder {
		/** 习惯Linear */
		private LinearLayout myhabitsListItemLinear;
		/** 习惯名称 */
		private TextView  myhabitsListItemNameText;
		/** 时间*/
		private TextView myhabitsListItemTimeText;
		/** 报警图片 */
		private ImageView myhabitsListItemImage;
		/** 分割线*/
		private View myhabitsListItemLine;
	}
}
