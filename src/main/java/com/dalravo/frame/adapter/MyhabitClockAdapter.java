/*
 * Lists habit reminders, each row showing a DigitalClock set to the reminder's hour and minute, an
 * on/off image and check box, and optional repeat-days and label texts. getView inflates
 * alarm_time only when no recycled view is passed, caches its views in a ViewHolder kept as the
 * tag, and sizes them once in dipinit. init fills the views on every bind. The holder field is
 * shared across these methods, so getView sets it before they run.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.DigitalClock;
import com.dalravo.R;
import com.dalravo.frame.bean.MyhabitClockInfo;

import java.util.ArrayList;
import java.util.Calendar;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

/**
 *我的习惯提醒 适配器
 *
 */
public class MyhabitClockAdapter extends BaseAdapter{
//适配器适配
	private LayoutInflater mInflater;
	// 初始化list
		private ArrayList<MyhabitClockInfo> arrayList = new ArrayList<MyhabitClockInfo>();
	// dip像素适配
		private ChangdiptopxUtil changdiptopxUtil;
		// dip适配容器
			private ViewSizeUtils sizeUtils;
	// 控件赋值
		private ViewHolder holder;
	public MyhabitClockAdapter(Context _context,ArrayList<MyhabitClockInfo> _ArrayList) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		// Uses the same initMyhabitAdapter sizes as MyhabitAdapter, so changing those values
		// affects both lists.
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
					R.layout.alarm_time, parent,
					false);
			holder = new ViewHolder();
			holder.digitalClock = (DigitalClock) convertView.findViewById(R.id.digitalClock);
			holder.indicator  = convertView.findViewById(R.id.indicator);
			holder.barOnOff = (ImageView) convertView.findViewById(R.id.bar_onoff);
			holder.clockOnOff = (CheckBox) convertView.findViewById(R.id.clock_onoff);
			holder.daysOfWeekView = (TextView) convertView.findViewById(R.id.daysOfWeek);
			holder.labelView = (TextView) convertView.findViewById(R.id.label);
			holder.timeDisplay = (TextView) convertView.findViewById(R.id.timeDisplay);
			holder.am_pm = (TextView) convertView.findViewById(R.id.am_pm);
			// 自适应
			dipinit(position);
			// dipinit runs just above only for new rows, as the sizes it sets stay on a recycled
			// row's views.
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
		// The check box takes a myhabitsItemImage square, while barOnOff shares that width but
		// wraps its height.
		changdiptopxUtil.AdaptiveLinear(holder.clockOnOff, sizeUtils.myhabitsItemImage, sizeUtils.myhabitsItemImage);
		changdiptopxUtil.AdaptiveLinear(holder.barOnOff, sizeUtils.myhabitsItemImage, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(holder.timeDisplay,  sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(holder.am_pm, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(holder.labelView, sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveText(holder.daysOfWeekView,  sizeUtils.textthirteen);
	}
	/**
	 * 赋值
	 * @param _position
	 */
	@SuppressWarnings("deprecation")
	private void init(final int _position){
			// Every value below is set on each bind, with both branches of each choice covered, so
			// nothing from a recycled row carries over. isEnabledbool picks ic_indicator_on or
			// ic_indicator_off and also sets the check box.
			holder.digitalClock.setLive(false);
		// 开关图片
		holder.barOnOff.setImageResource(arrayList.get(_position).isEnabledbool() ? R.drawable.ic_indicator_on
		        : R.drawable.ic_indicator_off);
		// 是否开启
			holder.clockOnOff.setChecked(arrayList.get(_position).isEnabledbool());
		// 赋值时间
		Calendar c = Calendar.getInstance();
		// Calendar.getInstance() starts at the current date and time, and only the hour and minute
		// are replaced. A reminder with hour 7 and minutes 30 therefore gives today's date at
		// 07:30, with the current seconds kept.
		c.set(Calendar.HOUR_OF_DAY, arrayList.get(_position).getHour());
		c.set(Calendar.MINUTE, arrayList.get(_position).getMinutes());
		holder.digitalClock.updateTime(c);
		// 字体
			holder.digitalClock.setTypeface(Typeface.DEFAULT);
		// 循环周
			String daysOfWeekStr = arrayList.get(_position).getDaysOfWeek();
			// A null or empty days string hides the view; for example "" gives GONE, while any
			// non-empty text is shown as getDaysOfWeek returns it.
			if (daysOfWeekStr != null && daysOfWeekStr.length() != 0) {
				holder.daysOfWeekView.setText(arrayList.get(_position).getDaysOfWeek());
				holder.daysOfWeekView.setVisibility(View.VISIBLE);
			} else {
				holder.daysOfWeekView.setVisibility(View.GONE);
			}
		// 描述文字
			if (arrayList.get(_position).getLabel() != null && arrayList.get(_position).getLabel().length() != 0) {
				// The label follows the same rule: it is shown only when non-null and non-empty,
				// and is hidden otherwise.
				holder.labelView.setText(arrayList.get(_position).getLabel());
				holder.labelView.setVisibility(View.VISIBLE);
			} else {
				holder.labelView.setVisibility(View.GONE);
			}
	}

	//item布局
	static class ViewHolder {
		/** 自定义时钟 */
		private DigitalClock digitalClock;
		private View indicator;
		/**图片*/
		private ImageView barOnOff;
		/** checkbox*/
		private CheckBox clockOnOff;
		/**循环周*/
		private TextView daysOfWeekView;
		/**描述文字*/
		private TextView  labelView;
		/** 时间*/
		private TextView  timeDisplay;
		/** am_pm*/
		private TextView  am_pm;

	}
}
