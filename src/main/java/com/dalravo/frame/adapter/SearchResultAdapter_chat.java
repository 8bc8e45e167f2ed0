/*
 * Shows FriendBean search results as rows with avatar, name, an optional "(child relation)" note
 * and, when the type is "1", the distance. getView inflates a row once per missing recycled view
 * and caches its views in a ViewHolder tag; init then binds the values from the friend at that
 * position. The type string is fixed at construction and chooses whether the content line shows
 * distance or is hidden.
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
import com.dalravo.frame.bean.FriendBean;

import java.util.ArrayList;
import java.util.List;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class SearchResultAdapter_chat extends BaseAdapter {
	private List<FriendBean> usersData = new ArrayList<FriendBean>();
	private LayoutInflater mInflater;
	/* list_item */
	private ViewHolder holder;
	/******* 基本信息 ********/
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	private FinalBitmap imageHeadBitmap;
	private GotyeAPI api;
	private String mType;
	public SearchResultAdapter_chat(Context _context,List<FriendBean> usersData,String type) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		imageHeadBitmap = FinalBitmap.create(_context);
		sizeUtils.initParentingAdapter();

		// The caller's list is kept by reference; callers change it and then call DataSetChanged.
		this.usersData = usersData;
		mInflater = LayoutInflater.from(_context);
		api = GotyeAPI.getInstance();
		mType = type;
	}

	public void DataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return usersData.size();
	}

	@Override
	public Object getItem(int position) {
		return usersData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_chat_listview_item, parent,
					false);
			holder = new ViewHolder();
			holder.chatImg = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.chatName = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.chatNameDescript = (TextView) convertView
					.findViewById(R.id.text_name_descrip);
			holder.chatTime = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.chatContent = (TextView) convertView
					.findViewById(R.id.text_info);
			// The time and count views are looked up but no value is bound to them.
			holder.chatCount = (TextView) convertView
					.findViewById(R.id.text_count);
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

	private void init(int _position) {
			FriendBean user = usersData.get(_position);

			holder.chatName.setText(user.getTruename());
			// A null or empty relation hides the note.
			if(user.getRelation()!=null && !"".equals(user.getRelation())){
				// Uses full-width parentheses around child name plus relation; child_name "ab" and
				// relation "cd" give "（abcd）".
				holder.chatNameDescript.setText("（"+user.getChild_name()+user.getRelation()+"）");
				// a recycled row may have hidden this view
				holder.chatNameDescript.setVisibility(View.VISIBLE);
			}else{
				holder.chatNameDescript.setVisibility(View.GONE);
			}
			// Only the exact string "1" shows the distance; any other type, null included, hides
			// the content line.
			if ("1".equals(mType)) {
				holder.chatContent.setText(user.getDistance());
			} else {
				holder.chatContent.setVisibility(View.GONE);
			}
			String path = user.getAvatar();
			// Null, empty or the literal "null" path uses the default avatar drawable; anything
			// else is loaded by FinalBitmap.
			if (path!= null && !path.equals("") && !path.equals("null")) {
				imageHeadBitmap.display(holder.chatImg, path);
			} else {
				holder.chatImg.setImageResource(R.drawable.avatar);
			}

	}

	static class ViewHolder {
		private TextView chatName;
		private TextView chatNameDescript;
		private TextView chatContent;
		private TextView chatTime;
		private TextView chatCount;
		private ImageView chatImg;

	}
}
