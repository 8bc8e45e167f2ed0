/*
 * Shows a list of Function entries that can be selected, each with a title, a date range, an
 * optional picture and a select icon. getView inflates or reuses a row through ViewHolder, sizes
 * new rows once in dipinit, and then init and clickinit bind the current item. Tapping a row flips
 * that item's isselect flag in the caller's list and notifies the adapter, so the icon is redrawn
 * from the flag. Sizes and select drawables are the same ones AddFriendAdapter uses, with a
 * different select-icon margin and separate title and time text sizes.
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
import com.dalravo.request.Function;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class AddFunctionAdapter extends BaseAdapter {
	/**
	 * Row being bound by the current getView; the helper methods read it, so they must run after
	 * it is set.
	 */
	private ViewHolder holder = null;
	private Context myContext;
	private LayoutInflater inflater;
	public HashMap<String, SoftReference<Bitmap>> imageCache;// 图片缓存
	private FinalBitmap finalBitmap;
	/**
	 * The caller's list; selection flags are changed in place, so the chosen items can be read
	 * from it.
	 */
	private ArrayList<Function> functionlist;
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	
	public AddFunctionAdapter(Context context,ArrayList<Function> _functionlist) {
		this.myContext = context;
		changdiptopxUtil = new ChangdiptopxUtil(myContext);
		inflater = LayoutInflater.from(myContext);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		finalBitmap = FinalBitmap.create(myContext);
		functionlist = _functionlist;
		sizeUtils = new ViewSizeUtils(myContext);
		// Reuses the size set loaded for the friend list; dipinit reads addFriendImgHead and
		// addFriendImgSelectImage from it.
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
		// Returns the Function itself, not its index.
		return functionlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before inflation; an out-of-range position throws before any view work.
		final Function function = functionlist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.addfunction_listview,
					parent, false);
			holder.addfunctionimgHead = (ImageView) convertView.findViewById(R.id.addfunctionimg_head);
			holder.addfunctionimgSelectImage = (ImageView) convertView.findViewById(R.id.addfunctionimg_select_image);
			holder.addfunctionName = (TextView) convertView.findViewById(R.id.addfunctionname);
			holder.addfunctionTime = (TextView) convertView.findViewById(R.id.addfunctiontime);
			holder.addfunctionLine = convertView.findViewById(R.id.addfunctionline);
			holder.addfunctionLinear = (LinearLayout) convertView.findViewById(R.id.addfunction_linear);
			
			// Sizing happens only for newly inflated rows; recycled rows keep their sizes.
			dipinit(position);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binds on every call, so recycled rows show the current item and toggle it.
		init(function);
		clickinit(function);
		return convertView;
	}
	
	private void dipinit(int position){
		
		changdiptopxUtil.AdaptiveView(holder.addfunctionimgHead,sizeUtils.Linear,sizeUtils.addFriendImgHead,
				sizeUtils.addFriendImgHead,sizeUtils.marginten,sizeUtils.marginten,
				sizeUtils.marginten,sizeUtils.marginten);
		
		// The third margin argument is marginten here, where AddFriendAdapter passes marginfourty.
		changdiptopxUtil.AdaptiveView(holder.addfunctionimgSelectImage,sizeUtils.Linear,sizeUtils.addFriendImgSelectImage,
				sizeUtils.addFriendImgSelectImage,0,0,sizeUtils.marginten,0);
		
		changdiptopxUtil.AdaptiveView(holder.addfunctionLine,sizeUtils.Linear,sizeUtils.MATCH,sizeUtils.marginhalfone,
				sizeUtils.marginten,0,0,0);
		
		// Title is set from textfourteen and the time line from textthirteen.
		changdiptopxUtil.AdaptiveText(holder.addfunctionName, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveText(holder.addfunctionTime, sizeUtils.textthirteen);
		
	}
	
	
	private void init(Function function){
		holder.addfunctionName.setText(function.title);
		// Builds "时间：" + start_date + "至" + end_date; for start A and end B the text is 时间：A至B.
		holder.addfunctionTime.setText("时间："+function.start_date+"至"+function.end_date);
		// pic must be non-null; both the empty string and the literal text "null" count as no
		// picture.
		if(!function.pic.equals("")&&!function.pic.equals("null")){
			finalBitmap.display(holder.addfunctionimgHead,function.pic);
		}
		else{
			// With no picture, the loading drawable is shown as a fixed placeholder.
			holder.addfunctionimgHead.setImageResource(R.drawable.loading_image);
		}
		// The select icon follows the flag on each bind, so it matches the model after a toggle.
		if(function.isselect){
			holder.addfunctionimgSelectImage.setBackgroundResource(R.drawable.addfriendimg_select_image_click);
		}
		else{
			holder.addfunctionimgSelectImage.setBackgroundResource(R.drawable.addfriendimg_select_image_normal);
		}
	}
	
	private void clickinit(final Function function){
		// A new listener is attached each bind, capturing the item now shown in this row.
		holder.addfunctionLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that come too quickly are ignored, so one double tap does not flip the flag
				// twice.
				if (!Utils.isFastDoubleClick()) {
					if(function.isselect){
						function.isselect = false;
					}
					else{
						function.isselect = true;
					}
					// Notifying redraws the visible rows, which brings the icon in line with the
					// new flag.
					DataSetChanged();
				}
			}
		});
	}

	class ViewHolder {
		private ImageView addfunctionimgHead;
		private ImageView addfunctionimgSelectImage;
		private TextView addfunctionName;
		private TextView addfunctionTime;
		private View addfunctionLine;
		private LinearLayout addfunctionLinear;
	}

}
