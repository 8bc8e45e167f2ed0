/*
 * Turns a list of Function records into list rows built from the function_listview layout, one row
 * per element. getView inflates a row only when no recycled view is given, looks up its child
 * views into a ViewHolder stored as the row's tag, sizes them once through dipinit, and then fills
 * them from the Function at that position through init. dipinit and init both act on the holder
 * field rather than on a parameter, so getView must assign holder before calling either. Every
 * picture goes through one FinalBitmap instance, whose memory cache finishbitmap clears.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.request.Function;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class DIYFunctionAdapter extends BaseAdapter {
	/**
	 * Keeps a row's child views so a recycled row skips the findViewById lookups; one instance is
	 * attached to each inflated row as its tag.
	 */
	class ViewHolder {
		ImageView pic;
		ImageView disImage;
		ImageView praiseNumImage;
		ImageView commentNumImage;
		TextView title;
		TextView price;
		TextView dis;
		TextView praise_num;
		TextView comment_num;
		TextView date;
		TextView person_num;
		TextView person_num_text;
	}
	private Context myContext;
	private LayoutInflater inflater;
	public HashMap<String, SoftReference<Bitmap>> imageCache;
	/**
	 * Refers to the holder of the row currently being bound; getView reassigns it on every call,
	 * and dipinit and init work on whatever it holds at that moment.
	 */
	private ViewHolder holder = null;
	private ChangdiptopxUtil changdiptopxUtil;
	private FinalBitmap finalBitmap;
	/**
	 * Kept by reference, so changes the caller makes to this list appear once DataSetChanged is
	 * called.
	 */
	private List<Function> functionlist;
	private ViewSizeUtils sizeUtils;	
	/**
	 * The list must be non-null, because getCount and getView read it without a check;
	 * sizeUtils.initFunction runs here once, before any row is sized.
	 */
	public DIYFunctionAdapter(Context context, ArrayList<Function> _functionlist) {
		this.myContext = context;
		changdiptopxUtil = new ChangdiptopxUtil(myContext);
		inflater = LayoutInflater.from(myContext);
		imageCache=new HashMap<String, SoftReference<Bitmap>>();
		finalBitmap = FinalBitmap.create(myContext);
		functionlist = _functionlist;
		sizeUtils = new ViewSizeUtils(myContext);
		sizeUtils.initFunction();
	}
	/**
	 * Clears the memory cache of the FinalBitmap used for every row picture.
	 */
	public void finishbitmap()
	{
		if(finalBitmap!=null)
		{
			finalBitmap.clearMemoryCache();
		}	
	}
	/**
	 * Public wrapper that lets callers refresh the list after changing the list they passed in.
	 */
	public void DataSetChanged()
	{
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return functionlist.size();
	}

	@Override
	public Object getItem(int position) {
		return functionlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it follows the row's place in the list rather than a
		// particular Function.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Function function = functionlist.get(position);
		// Only a freshly inflated row is sized by dipinit; a recycled row keeps the sizes it got
		// when it was first created.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.function_listview,arg2, false);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.function_pic);
			holder.disImage = (ImageView) convertView
					.findViewById(R.id.function_dis_image);
			holder.praiseNumImage = (ImageView) convertView
					.findViewById(R.id.function_praise_num_image);
			holder.commentNumImage = (ImageView) convertView
					.findViewById(R.id.function_comment_num_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.functon_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.functon_price);
			holder.dis = (TextView) convertView.findViewById(R.id.function_dis);
			holder.praise_num = (TextView) convertView
					.findViewById(R.id.function_praise_num);
			holder.comment_num = (TextView) convertView
					.findViewById(R.id.function_comment_num);
			holder.date = (TextView) convertView
					.findViewById(R.id.function_date);
			holder.person_num = (TextView) convertView
					.findViewById(R.id.function_person_num);
			holder.person_num_text = (TextView) convertView
					.findViewById(R.id.function_person_num_text);

			// Sizing runs before setTag, while holder still refers to the new row's views.
			dipinit(position);
			convertView.setTag(holder);
		} else {
			// A recycled row brings back its own holder, which must be reloaded here before init
			// fills it.
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so each item field is overwritten and nothing of
		// the previous item stays in those views.
		init(function);
		return convertView;
	}

	/**
	 * Gives the picture a square size with margins, the three small icons one equal size, title
	 * and price one text size, and the remaining texts another, all taken from sizeUtils.
	 */
	private void dipinit(int position) {
			changdiptopxUtil.AdaptiveView(holder.pic, sizeUtils.Linear,
					sizeUtils.functionPicImage, sizeUtils.functionPicImage,
					sizeUtils.marginten, sizeUtils.margintwenty,
					sizeUtils.marginten, sizeUtils.margintwenty);
			changdiptopxUtil.AdaptiveLinear(holder.disImage,
					sizeUtils.functionDisImage, sizeUtils.functionDisImage);
			changdiptopxUtil.AdaptiveLinear(holder.praiseNumImage,
					sizeUtils.functionDisImage, sizeUtils.functionDisImage);
			changdiptopxUtil.AdaptiveLinear(holder.commentNumImage,
					sizeUtils.functionDisImage, sizeUtils.functionDisImage);
			changdiptopxUtil.AdaptiveText(holder.title, sizeUtils.textsixteen);
			changdiptopxUtil.AdaptiveText(holder.price, sizeUtils.textsixteen);
			changdiptopxUtil.AdaptiveText(holder.dis, sizeUtils.textthirteen);
			changdiptopxUtil.AdaptiveText(holder.praise_num,sizeUtils.textthirteen);
			changdiptopxUtil.AdaptiveText(holder.comment_num,sizeUtils.textthirteen);
			changdiptopxUtil.AdaptiveText(holder.date, sizeUtils.textthirteen);
			changdiptopxUtil.AdaptiveText(holder.person_num,sizeUtils.textthirteen);
			changdiptopxUtil.AdaptiveText(holder.person_num_text,sizeUtils.textthirteen);
					
	}

	/**
	 * An empty pic or the literal text null shows the bundled loading_image; any other string goes
	 * to finalBitmap.display as the image address. pic must be non-null, since equals is called on
	 * it.
	 */
	private void init(Function function) {
		if (function.pic.equals("") || function.pic.equals("null")) {
			holder.pic.setImageResource(R.drawable.loading_image);
		} else {
			finalBitmap.display(holder.pic, function.pic);
		}
		holder.title.setText(function.title);
		// Price, distance and dates are wrapped in fixed label text, while the counts are set as
		// they come.
		holder.price.setText("￥：" + function.price);
		holder.dis.setText(function.distance + "内");
		holder.praise_num.setText(function.collect_num);
		holder.comment_num.setText(function.comment_num);
		holder.date
				.setText("时间：" + function.start_date + "至" + function.end_date);
		holder.person_num.setText(function.sign_num);
	}	
}
