/*
 * Shows one avatar image per PhotoMessage, and tapping an avatar opens UserInfoActivity for that
 * entry's uid. Rows follow the usual pattern: inflate and size once when no view is recycled, then
 * bind the image and click handler on every getView. The FinalBitmap instance is set up with an
 * avatar drawable as its loading and failure image. finishbitmap lets the owner clear its memory
 * cache.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.frame.bean.PhotoMessage;
import com.dalravo.ui.circle.UserInfoActivity;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class PersonAddAdapter extends BaseAdapter{
	private ArrayList<PhotoMessage> arrayList = new ArrayList<PhotoMessage>();
	private LayoutInflater mInflater;
	/*list_item*/
	private ViewHolder holder;
	/*******基本信息********/
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	private FinalBitmap imagebitmap;
	private Context context;

	public PersonAddAdapter(ArrayList<PhotoMessage> _ArrayList, Context _context) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		sizeUtils.initAddAdapter();

		arrayList = _ArrayList;
		context = _context;
		mInflater = LayoutInflater.from(_context);
		imagebitmap = FinalBitmap.create(_context);
		// Both placeholders use the same avatar drawable, so a row shows it while its photo loads
		// and keeps it if the load fails.
		imagebitmap.configLoadingImage(R.drawable.avatar);
		imagebitmap.configLoadfailImage(R.drawable.avatar);
	}

	/**
	 * The null check lets this be called whenever the owner is done with the list.
	 */
	public void finishbitmap(){
		if (imagebitmap != null) {
			imagebitmap.clearMemoryCache();
		}
	}
	
	public void DataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * Returns the position itself as an Integer, not the PhotoMessage at it.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_family_function_pic, parent, false);
			holder = new ViewHolder();
			holder.listItemPicImage = (ImageView) convertView.findViewById(R.id.list_item_pic_function_image);
			// Gives the image its size and margins once per inflated row, not on reuse.
			dipinit(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		init(position);
		return convertView;
	}

	private void dipinit(int position) {
		changdiptopxUtil.AdaptiveView(holder.listItemPicImage, sizeUtils.Relative, sizeUtils.marginfourty,
				sizeUtils.marginfourty, sizeUtils.marginfive, sizeUtils.marginfive, sizeUtils.marginfive,
				sizeUtils.marginfive);
	}

	private void init(final int _position) {
		imagebitmap.display(holder.listItemPicImage, arrayList.get(_position).photourl);
		// The listener is replaced on every bind, and it captures this call's position, so a
		// recycled view opens the user of the row it now shows.
		holder.listItemPicImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, UserInfoActivity.class);
				// The entry's uid goes to the activity under the "mid" key.
				intent.putExtra("mid", arrayList.get(_position).uid);
				context.startActivity(intent);
			}
		});
	}

	static class ViewHolder {
		private ImageView listItemPicImage;

	}
}
