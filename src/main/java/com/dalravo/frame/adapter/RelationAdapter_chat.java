/*
 * Lists contacts grouped under letter headers for a chat contact list. Each GotyeUserProxy
 * supplies a name, a firstChar key and an avatar path. init shows the header only on the first row
 * whose key has the same letter. The entry whose key is "↑" gets a fixed icon, and its name can
 * come from the PersonInfo given through the constructor or DataSetChanged.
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
import com.gotye.api.GotyeAPI;
import com.dalravo.R;
import com.dalravo.frame.bean.GotyeUserProxy;
import com.dalravo.frame.bean.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class RelationAdapter_chat extends BaseAdapter {
	private List<GotyeUserProxy> mData = new ArrayList<GotyeUserProxy>();
	private LayoutInflater mInflater;
	/* list_item */
	private ViewHolder holder;
	/**
	 * Read by init for the "↑" row's name; replaced each time DataSetChanged is called.
	 */
	private PersonInfo personInfo;
	/******* 基本信息 ********/
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	private FinalBitmap imageHeadBitmap;
	private GotyeAPI api;
	public RelationAdapter_chat(Context _context,
			List<GotyeUserProxy> data,PersonInfo _personInfo) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		imageHeadBitmap = FinalBitmap.create(_context);
		sizeUtils.initParentingAdapter();

		mData = data;
		mInflater = LayoutInflater.from(_context);
		api = GotyeAPI.getInstance();
		this.personInfo = _personInfo;
	}

	/**
	 * Swaps in new PersonInfo before the refresh, so rebinding rows read the new group name.
	 */
	public void DataSetChanged(PersonInfo _personInfo) {
		this.personInfo = _personInfo;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_contacts_item, parent,
					false);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.firstChar = (TextView) convertView
					.findViewById(R.id.first_char);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			dipinit(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		init(position);
		return convertView;
	}

	private void dipinit(int _position) {
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first character of firstChar as it is stored, without
		// changing its case; an empty firstChar throws StringIndexOutOfBoundsException.
		return mData.get(position).firstChar.charAt(0); 
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first index whose key letter matches, or -1 if none
		// does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mData.get(i).firstChar;
			// The stored key is uppercased before comparing, so a match needs the section code to
			// be uppercase already; "a" gives 97 from getSectionForPosition but compares as 'A'
			// (65) here, giving -1.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private void init(int _position) {
			GotyeUserProxy user = mData.get(_position);

			String name = user.gotyeUser.getTruename();
			holder.name.setText(name);

			// 根据位置获取分类的首字母的Char ascii值
			int section = getSectionForPosition(_position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (_position == getPositionForSection(section)) {
				// Keys "A","A","B": position 1 has section 65, the search returns 0 and its header
				// is hidden; position 2 (66) returns 2, so its header "B" shows.
				holder.firstChar.setText(user.firstChar);
				holder.firstChar.setVisibility(View.VISIBLE);

			} else {
				holder.firstChar.setVisibility(View.GONE);
			}
			// The "↑" row shows a fixed drawable, and the name set above is replaced by
			// gotye_group_name when that name isn't empty.
			if(user.firstChar.equals("↑")){
				holder.imgHead.setImageResource(R.drawable.intruduce);
				if(!personInfo.gotye_group_name.equals("")){
					holder.name.setText(personInfo.gotye_group_name);
				}
			}else{
				String path = user.gotyeUser.getAvatar();
				// A null, empty or literal "null" path falls back to the default avatar, which
				// also clears a recycled row's previous picture.
				if (path!= null && !path.equals("") && !path.equals("null")) {
					imageHeadBitmap.display(holder.imgHead, path);
				} else {
					holder.imgHead.setImageResource(R.drawable.avatar);
				}
			}
		
	}

	static class ViewHolder {
		private TextView chatContent;
		private TextView chatTime;
		private TextView chatCount;
		private ImageView imgHead;
		private TextView firstChar,name;

	}
}
