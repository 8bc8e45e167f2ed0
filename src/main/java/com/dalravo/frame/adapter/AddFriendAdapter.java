/*
 * Shows a list of AddFriend entries that can be selected, each with a name, an avatar loaded by
 * FinalBitmap, and a select icon. getView inflates or reuses a row through ViewHolder, sizes new
 * rows once in dipinit, and then init and clickinit bind the current item. Tapping a row flips
 * that item's isselect flag in the caller's list and notifies the adapter, so the next getView
 * redraws the icon from the flag. The field holder is shared between getView and its helpers and
 * is only valid during a getView call.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.frame.bean.AddFriend;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class AddFriendAdapter extends BaseAdapter {
	/**
	 * Set by each getView before init, clickinit and dipinit read it.
	 */
	private ViewHolder holder = null;
	private Context myContext;
	private LayoutInflater inflater;
	public HashMap<String, SoftReference<Bitmap>> imageCache;// 图片缓存
	private FinalBitmap finalBitmap;
	/**
	 * The caller's list; selection flags are changed in place, so the caller can read the choices
	 * later.
	 */
	private ArrayList<AddFriend> functionlist;
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	
	public AddFriendAdapter(Context context,ArrayList<AddFriend> _functionlist) {
		this.myContext = context;
		changdiptopxUtil = new ChangdiptopxUtil(myContext);
		inflater = LayoutInflater.from(myContext);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		finalBitmap = FinalBitmap.create(myContext);
		functionlist = _functionlist;
		sizeUtils = new ViewSizeUtils(myContext);
		// Loads the size fields that dipinit uses.
		sizeUtils.initAddFriendAdapter();
	}
	
	public void finishbitmap(){
		if(finalBitmap!=null){
			finalBitmap.clearMemoryCache();
		}
	}
	
	public void DataSetChanged() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return functionlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the AddFriend itself, not its index.
		return functionlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before the row is prepared; an out-of-range position throws here.
		final AddFriend function = functionlist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.addfriend_listview,
					parent, false);
			holder.addfriendimgHead = (ImageView) convertView.findViewById(R.id.addfriendimg_head);
			holder.addfriendimgSelectImage = (ImageView) convertView.findViewById(R.id.addfriendimg_select_image);
			holder.addfriendName = (TextView) convertView.findViewById(R.id.addfriendname);
			holder.addfriendLine = convertView.findViewById(R.id.addfriendline);
			holder.addfriendLinear = (LinearLayout) convertView.findViewById(R.id.addfriend_linear);
			
			// Sizing is applied only when the row is first inflated.
			dipinit(position);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs on every call, because a recycled row still shows the previous item's data.
		init(function);
		clickinit(function);
		return convertView;
	}
	
	private void dipinit(int position){
		
		// Avatar is square, with marginten on all four sides.
		changdiptopxUtil.AdaptiveView(holder.addfriendimgHead,sizeUtils.Linear,sizeUtils.addFriendImgHead,
				sizeUtils.addFriendImgHead,sizeUtils.marginten,sizeUtils.marginten,
				sizeUtils.marginten,sizeUtils.marginten);
		
		changdiptopxUtil.AdaptiveView(holder.addfriendimgSelectImage,sizeUtils.Linear,sizeUtils.addFriendImgSelectImage,
				sizeUtils.addFriendImgSelectImage,0,0,sizeUtils.marginfourty,0);
		
		// Divider is full width, with height marginhalfone.
		changdiptopxUtil.AdaptiveView(holder.addfriendLine,sizeUtils.Linear,sizeUtils.MATCH,sizeUtils.marginhalfone,
				sizeUtils.marginten,0,0,0);
		
		// Name text size is set from textsixteen.
		changdiptopxUtil.AdaptiveText(holder.addfriendName, sizeUtils.textsixteen);
		
	}
	
	
	private void init(AddFriend function){
		holder.addfriendName.setText(function.truename);
		finalBitmap.display(holder.addfriendimgHead,function.avatar);
		// The icon depends only on the flag, so redrawing after a toggle shows the new state.
		if(function.isselect){
			holder.addfriendimgSelectImage.setBackgroundResource(R.drawable.addfriendimg_select_image_click);
		}
		else{
			holder.addfriendimgSelectImage.setBackgroundResource(R.drawable.addfriendimg_select_image_normal);
		}
	}
	
	private void clickinit(final AddFriend function){
		// A new listener is attached on each bind, so it always captures the item now shown in the
		// row.
		holder.addfriendLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// Flips the flag: selected becomes unselected and the other way round.
					if(function.isselect){
						function.isselect = false;
					}
					else{
						function.isselect = true;
					}
					// Refreshes the list so getView redraws every visible icon from the updated
					// flags.
					DataSetChanged();
				}
			}
		});
	}

	/**
	 * Caches the row's views in the row tag so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		private ImageView addfriendimgHead;
		private ImageView addfriendimgSelectImage;
		private TextView addfriendName;
		private View addfriendLine;
		private LinearLayout addfriendLinear;
	}

}
