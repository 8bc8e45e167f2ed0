/*
 * Shows one event's details as a header row followed by one row per chatBackMessage, so list
 * position p shows message p-1. getView inflates the header from function_detail_item and fills it
 * through initTop, which also builds a horizontal strip of participant avatars, and through
 * clickTop, which opens PictureViewActivity when the cover image is tapped. Message rows reuse
 * recycled views through a tagged ViewHolder and are filled by init. As in the other adapters,
 * every helper works on the shared holder field that getView sets first.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.frame.utils.image.PictureViewActivity;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.FunctionDetailMessage;
import com.dalravo.frame.bean.PhotoMessage;
import com.dalravo.frame.bean.chatBackMessage;
import com.dalravo.widget.HorizontalListView;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class FunctionDetailAdapter extends BaseAdapter {
	/**
	 * The header fills the first ten fields and message rows the last four; only message rows
	 * store the holder as a tag.
	 */
	static class ViewHolder {
		private ImageView function_detail_Cover_img;
		private TextView function_detail_title_text;
		private TextView function_detail_content;
		private TextView function_detail_money;
		private TextView function_detail_time;
		private TextView function_detail_sponsor;
		private TextView function_detail_tel;
		private TextView function_detail_add;
		private TextView function_detail_person;
		private HorizontalListView release_function_add_list;
		private ImageView take_avatar;
		private TextView take_name;
		private TextView take_time;
		private TextView take_content;
	}
	private FunctionDetailMessage functionDetailMessage;
	private Context context;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	/**
	 * The empty list created here is replaced by the caller's list, which getCount allows to be
	 * null.
	 */
	private ArrayList<chatBackMessage> arrayList =  new ArrayList<chatBackMessage>();
	private PersonAddAdapter addAdapter;
	/**
	 * Holds the message most recently bound by init and is overwritten on each call.
	 */
	private chatBackMessage chatMessage;
	private FinalBitmap imagebitmap;
	/**
	 * Reused on every header bind: initTop clears it and refills it from signarray before handing
	 * it to a new PersonAddAdapter.
	 */
	private ArrayList<PhotoMessage> photoArrayList = new ArrayList<PhotoMessage>();
	/**
	 * Clears the memory cache of imagebitmap, which loads both the cover picture and the message
	 * avatars.
	 */
	public void finishbitmap()
	{
		if(imagebitmap!=null)
		{
			imagebitmap.clearMemoryCache();
		}	
	}
	/**
	 * sizeUtils is set up with initMyFriendDynamicAdapter before any row is sized; the detail
	 * message must be non-null, because initTop and clickTop read it without a check.
	 */
	public FunctionDetailAdapter(Context _context,
			FunctionDetailMessage _functionDetailMessage,ArrayList<chatBackMessage> _ArrayList) {
		super();
		this.context = _context;
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		sizeUtils.initMyFriendDynamicAdapter();
		this.mInflater = LayoutInflater.from(_context);
		arrayList = _ArrayList;
		functionDetailMessage = _functionDetailMessage;
		imagebitmap = FinalBitmap.create(_context);

	}

	public void DataSetChanged()
	{
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// With no message list only the header row is counted, otherwise one row is added for it.
		// Example: 3 messages give 4 rows.
		if(arrayList==null){
			return 1;
		}
		
		return arrayList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The header is inflated anew on every call and never tagged, so its avatar adapter and
		// click listener are rebuilt each time it is shown.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.function_detail_item,
					parent, false);
			holder = new ViewHolder();
			holder.function_detail_Cover_img = (ImageView) convertView
					.findViewById(R.id.function_detail_Cover_img);
			holder.function_detail_title_text = (TextView) convertView
					.findViewById(R.id.function_detail_title_text);
			holder.function_detail_content = (TextView) convertView
					.findViewById(R.id.function_detail_content);
			holder.function_detail_money = (TextView) convertView
					.findViewById(R.id.function_detail_money);
			holder.function_detail_time = (TextView) convertView
					.findViewById(R.id.function_detail_time);
			holder.function_detail_sponsor = (TextView) convertView
					.findViewById(R.id.function_detail_sponsor);
			holder.function_detail_tel = (TextView) convertView
					.findViewById(R.id.function_detail_tel);
			holder.function_detail_add = (TextView) convertView
					.findViewById(R.id.function_detail_add);
			holder.function_detail_person = (TextView) convertView
					.findViewById(R.id.function_detail_person);
			holder.release_function_add_list = (HorizontalListView) convertView
					.findViewById(R.id.release_function_add_list);

			initTop(position);
			clickTop(position);
		} else {
			// A recycled header has no holder tag, so it is recognised by its cover image child
			// and dropped to force a message-row inflate.
			if (convertView != null
					&& convertView
							.findViewById(R.id.function_detail_Cover_img) != null) {
				convertView = null;
			}
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.function_detail_item_take, parent, false);
				holder = new ViewHolder();
				holder.take_avatar = (ImageView) convertView
						.findViewById(R.id.take_avatar);
				holder.take_name = (TextView) convertView
						.findViewById(R.id.take_name);
				holder.take_time = (TextView) convertView
						.findViewById(R.id.take_time);
				holder.take_content = (TextView) convertView
						.findViewById(R.id.take_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(position>0)
			{
				init(position);
			}
		}
		return convertView;
	}
	/**
	 * Taps are ignored when Utils.isFastDoubleClick returns true or when pic is null, empty or the
	 * literal text null. Otherwise the intent carries no extras: the photoUrl array and start
	 * index 0 are handed to MyApplication before PictureViewActivity starts.
	 */
	private void clickTop(int position) {
		if(position==0)
		{
		holder.function_detail_Cover_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
					return;			
				}
				if(functionDetailMessage.pic==null||functionDetailMessage.pic.equals("")||functionDetailMessage.pic.equals("null")){
					return;
				}
				Intent intent = new Intent(context, PictureViewActivity.class);
				String[] userPoimgUrl = functionDetailMessage.photoUrl;
				MyApplication.setImageUrls(userPoimgUrl);
				MyApplication.setPagerPosition(0);
				context.startActivity(intent);
			}
		});
 }
		
	}
	/**
	 * The cover starts hidden and becomes visible only when pic is not empty; pic must be non-null
	 * here.
	 */
	private void initTop(int position) {
		photoArrayList.clear();
		holder.function_detail_Cover_img.setVisibility(View.GONE);
		if(!functionDetailMessage.pic.equals("")){
			holder.function_detail_Cover_img.setVisibility(View.VISIBLE);
			imagebitmap.display(holder.function_detail_Cover_img, functionDetailMessage.pic);
		}

		holder.function_detail_title_text.setText(functionDetailMessage.title);
		holder.function_detail_content.setText(functionDetailMessage.content);
		holder.function_detail_money.setText("￥："+functionDetailMessage.price);
		holder.function_detail_time.setText(functionDetailMessage.start_date+"——"+functionDetailMessage.end_date);
		holder.function_detail_sponsor.setText(functionDetailMessage.sponsor);
		holder.function_detail_tel.setText(functionDetailMessage.tel);
		holder.function_detail_add.setText(functionDetailMessage.address);
		holder.function_detail_person.setText(functionDetailMessage.sign_num+"人感兴趣");
		// Copies each sign-up's avatar, name and uid into a PhotoMessage for PersonAddAdapter;
		// signarray must be non-null.
		for (int i = 0; i < functionDetailMessage.signarray.size(); i++) {
			PhotoMessage photoMessage = new PhotoMessage();
			photoMessage.setPhotourl(functionDetailMessage.signarray.get(i).avatar);
			photoMessage.setFilename(functionDetailMessage.signarray.get(i).truename);
			photoMessage.uid=functionDetailMessage.signarray.get(i).uid;
			photoArrayList.add(photoMessage);
		}

		// The strip's width grows with the number of participants, each taking marginfourty plus
		// marginten; for 3 entries it is 3 × (marginfourty + marginten).
		changdiptopxUtil.AdaptiveLinear(holder.release_function_add_list,
				photoArrayList.size()*(sizeUtils.marginfourty+sizeUtils.marginten), sizeUtils.MATCH);
		addAdapter = new PersonAddAdapter(photoArrayList, context);
		holder.release_function_add_list.setAdapter(addAdapter);
		addAdapter.DataSetChanged();
	}

	/**
	 * Reads message position-1 to skip the header; the later position check always passes, since
	 * getView calls init only for positive positions, and every field is overwritten so a recycled
	 * row keeps nothing of its previous message.
	 */
	private void init(int position) {
		chatMessage = arrayList.get(position - 1);
		if (position > 0) {
			imagebitmap.display(holder.take_avatar, chatMessage.avatar);
        	holder.take_name.setText(chatMessage.truename);
        	holder.take_time.setText(chatMessage.add_time);
        	holder.take_content.setText(chatMessage.content);
		}
	}
}
