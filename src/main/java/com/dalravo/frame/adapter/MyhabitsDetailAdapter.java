/*
 * Shows a list of named entries, one row per entry showing its name. getView inflates
 * myhabitsdetail_list_item only when no recycled view is passed, caches the five child views in a
 * ViewHolder stored as the tag, and sizes them once through dipinit. init then sets the name on
 * every bind. The shared holder field must be assigned in getView before dipinit or init reads it.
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
import com.dalravo.frame.bean.MyhabitsDetailInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

//习惯详情列表Adapter
public class MyhabitsDetailAdapter extends BaseAdapter {
	//适配器适配
	private LayoutInflater mInflater;
	// 初始化list
	private ArrayList<MyhabitsDetailInfo> arrayList = new ArrayList<MyhabitsDetailInfo>();
	// dip像素适配
		private ChangdiptopxUtil changdiptopxUtil;
		// dip适配容器
			private ViewSizeUtils sizeUtils;
	// 控件赋值
		private ViewHolder holder;
	/**
	 * The caller's list object is kept as is; after changing it, the caller calls DataSetChanged
	 * to redraw. The list must not be null, because getCount and init read it.
	 */
	public MyhabitsDetailAdapter(Context _context,ArrayList<MyhabitsDetailInfo> _ArrayList) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		// initMyhabitsDetailAdapter prepares the sizes dipinit reads, including
		// myhabitsdetailItemLinearHeight and myhabitsdetailItemImage.
		sizeUtils.initMyhabitsDetailAdapter();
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
					R.layout.myhabitsdetail_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.myhabitsDetailListItemAddText = (TextView) convertView.findViewById(R.id.myhabitsdetail_list_item_add_text);
			holder.myhabitsDetailListItemNameText = (TextView) convertView.findViewById(R.id.myhabitsdetail_list_item_name_text);
			holder.myhabitsDetailListItemImage = (ImageView) convertView.findViewById(R.id.myhabitsdetail_list_item_image);
			holder.myhabitsDetailListItemLinear = (LinearLayout) convertView.findViewById(R.id.myhabitsdetail_list_item_linear);
			holder.myhabitsDetailListItemLine = convertView.findViewById(R.id.myhabitsdetail_list_item_line);
			// 自适应
			dipinit(position);
			// dipinit, just above, runs only for newly inflated rows, because the sizes it applies
			// stay on the views when a row is recycled.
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
		changdiptopxUtil.AdaptiveView(holder.myhabitsDetailListItemLinear,sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.myhabitsdetailItemLinearHeight, sizeUtils.marginten, 0, sizeUtils.marginten, 0);
		// The add text takes textsixteen and the name text takes texteighteen.
		changdiptopxUtil.AdaptiveText(holder.myhabitsDetailListItemAddText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(holder.myhabitsDetailListItemNameText, sizeUtils.texteighteen);
		changdiptopxUtil.AdaptiveLinear(holder.myhabitsDetailListItemImage, sizeUtils.myhabitsdetailItemImage, sizeUtils.myhabitsdetailItemImage);
		changdiptopxUtil.AdaptiveView(holder.myhabitsDetailListItemLine,sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, sizeUtils.marginten, 0, 0, 0);
	}
	/**
	 * 赋值
	 * @param _position
	 */
	private void init(final int _position){
		// The name is rebound on every call, so a recycled row does not keep the previous item's
		// name; the other row views are not changed per item.
		holder.myhabitsDetailListItemNameText.setText(arrayList.get(_position).name);
	}
	//item布局
	static class ViewHolder {
		/** 习惯Linear */
		private LinearLayout myhabitsDetailListItemLinear;
		// 添加
		private TextView  myhabitsDetailListItemAddText;
		/**习惯名称*/
		private TextView myhabitsDetailListItemNameText;
		/** 图片*/
		private ImageView myhabitsDetailListItemImage;
		/** 分割线*/
		private View myhabitsDetailListItemLine;
	}
}
