/*
 * Lists RecordInfo entries as rows with an "age,today" line and a height and weight in cm and kg.
 * getView inflates and sizes a row only when no recycled view is given, then init writes the three
 * values on every call. The shared holder field links these steps, so getView assigns it before
 * dipinit or init run.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.frame.bean.RecordInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class RecordAdapter extends BaseAdapter{
	private ArrayList<RecordInfo> arrayList = new ArrayList<RecordInfo>();
	private LayoutInflater mInflater;
	/*list_item*/
	private ViewHolder holder;			
	/*******基本信息********/
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;

	public RecordAdapter(Context _context, ArrayList<RecordInfo> _ArrayList) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		// Unlike the other adapters here, no init method is called on sizeUtils before its fields
		// are read.
		sizeUtils = new ViewSizeUtils(_context);
		arrayList = _ArrayList;
		mInflater = LayoutInflater.from(_context);
	}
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
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.record_list_item, parent, false);
			holder = new ViewHolder();
			holder.recordItemTimeText = (TextView) convertView.findViewById(R.id.record_list_item_time_text);
			holder.recordItemHeightText = (TextView) convertView.findViewById(R.id.record_list_item_height_text);
			holder.recordItemHeight = (TextView) convertView.findViewById(R.id.record_list_item_height);
			holder.recordItemWeightText = (TextView) convertView.findViewById(R.id.record_list_item_weight_text);
			holder.recordItemWeight = (TextView) convertView.findViewById(R.id.record_list_item_weight);
			
			holder.recordItemWeightLinear = (LinearLayout) convertView.findViewById(R.id.record_list_item_weight_linear);
			holder.recordItemLinear = (LinearLayout) convertView.findViewById(R.id.record_list_item_linear);
			
			// Sizing happens only on a new inflation; recycled rows keep their earlier sizes.
			dipinit(position);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		init(position);
		return convertView;
	}
	private void dipinit(int _position){
		changdiptopxUtil.AdaptiveText(holder.recordItemTimeText, sizeUtils.Linear, sizeUtils.textthirteen,
				sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginseventeen, 0, 0);
		// The height and weight label views and their value views only get a text size here; init
		// never sets text on the two labels.
		changdiptopxUtil.AdaptiveText(holder.recordItemHeightText,sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(holder.recordItemWeightText,sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText( holder.recordItemWeight, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText( holder.recordItemHeight, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveView(holder.recordItemWeightLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginseventeen, sizeUtils.margintwenty, sizeUtils.marginfifteen);
		// The two row containers get sizes and margins from sizeUtils, once per inflated row like
		// the text views above.
		changdiptopxUtil.AdaptiveView(holder.recordItemLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginten, 0, 0, 0);
	}
	private void init(int _position){
		// Joins age and today with a comma, so age "2" and today "06-01" read "2,06-01".
		holder.recordItemTimeText.setText(arrayList.get(_position).age+","+arrayList.get(_position).today);
		// Units are appended as plain text: a height of 85.5 shows "85.5cm", and a weight of 12 on
		// the next line shows "12kg".
		holder.recordItemHeight.setText(arrayList.get(_position).height+"cm");
		holder.recordItemWeight.setText(arrayList.get(_position).weight+"kg");
	}
	static class ViewHolder{
		private TextView recordItemTimeText,recordItemHeightText,recordItemHeight,
		recordItemWeightText,recordItemWeight;
		private LinearLayout recordItemWeightLinear,recordItemLinear;
	}
}
