/*
 * Shows group members in a list, each row with a display name and an avatar image. The avatar path
 * is read from the user's getInfo() value and loaded with FinalBitmap. The signed-in user's name
 * is read from the GotyeAPI singleton once, in the constructor.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.dalravo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 群成员的界面适配器
 */
public class GroupMemberAdapter extends BaseAdapter {

	private Context context;
	private List<GotyeUser> members;
	private String currentLoginName;
	private GotyeAPI api;
	private LayoutInflater mInflater;
    private FinalBitmap imageHeadBitmap;

	public GroupMemberAdapter(Context context, List<GotyeUser> members) {
		this.context = context;
		this.members = members;
		api = GotyeAPI.getInstance();
		// Requires a logged-in user at construction, since getLoginUser() is dereferenced
		// immediately.
		currentLoginName = api.getLoginUser().getName();
		mInflater = LayoutInflater.from(context);
		imageHeadBitmap=FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int arg0) {
		return members.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View converView, ViewGroup arg2) {
		ViewHolder viewHolder=null;
		if(converView==null){
			viewHolder=new ViewHolder();
			// Inflated with no parent, so the row's root layout parameters are not resolved
			// against the list.
			converView=mInflater.inflate(R.layout.layout_image_text,null);
			viewHolder.imgHead = (ImageView) converView.findViewById(R.id.img_head);
			viewHolder.textName = (TextView) converView.findViewById(R.id.text_name);
			converView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)converView.getTag();
		}
		GotyeUser u = (GotyeUser) getItem(arg0);
		if(u!=null){
			u.getName().equals("");
			// The nickname is shown when present; otherwise the row falls back to the account
			// name.
			if(u.getNickname()!=null){
				viewHolder.textName.setText(u.getNickname());
			}else{
				viewHolder.textName.setText(u.getName());
			}
		}
		// The user's info string is treated as the avatar image path or URL.
		String path=u.getInfo();
		imageHeadBitmap.display(viewHolder.imgHead, path);
		return converView;
	}
	static class ViewHolder{
		public ImageView imgHead;
        public TextView textName;

	}
}
