/*
 * Turns a list of Function records into a list whose first row is a header and whose other rows
 * are Function items, so list position p shows element p-1. The header, from
 * function_listview_top, holds an inner ListView filled by an AdGalleryAdapter over the advert
 * list, plus a clickable area that opens DIYFunctionActivity. Item rows follow the same holder,
 * sizing and binding steps as DIYFunctionAdapter. Every helper works on the shared holder field,
 * which getView assigns before calling them.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.request.Advert;
import com.dalravo.request.Function;
import com.dalravo.ui.function.DIYFunctionActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class FunctionAdapter extends BaseAdapter {
	/**
	 * One holder type serves both row kinds: the header fills only the last six fields, item rows
	 * only the first twelve.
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
		
		private ListView adListView;
		private TextView functionNearbyText;
		private TextView functionMore;
		private ImageView functionMoreImage;
		private RelativeLayout functionTextRelat;
		private LinearLayout functionMoreLinear;
	}
	private Context myContext;
	private LayoutInflater inflater;
	public HashMap<String, SoftReference<Bitmap>> imageCache;
	private ViewHolder holder = null;
	private ChangdiptopxUtil changdiptopxUtil;
	private FinalBitmap finalBitmap;
	private List<Function> functionlist;
	/**
	 * The empty list created here is replaced by whatever the constructor receives.
	 */
	private List<Advert> advertList = new ArrayList<Advert>();
	private ViewSizeUtils sizeUtils;
	/**
	 * Replaced by a new adapter each time the header row is bound in initTop.
	 */
	private AdGalleryAdapter m_adGalleryAdapter;
	
	public FunctionAdapter(Context context, ArrayList<Function> _functionlist,List<Advert> _advertList) {
		this.myContext = context;
		changdiptopxUtil = new ChangdiptopxUtil(myContext);
		inflater = LayoutInflater.from(myContext);
		imageCache=new HashMap<String, SoftReference<Bitmap>>();
		finalBitmap = FinalBitmap.create(myContext);
		functionlist = _functionlist;
		advertList = _advertList;
		sizeUtils = new ViewSizeUtils(myContext);
		sizeUtils.initFunction();
	}
	
	public void finishbitmap()
	{
		if(finalBitmap!=null)
		{
			finalBitmap.clearMemoryCache();
		}	
	}
	public void DataSetChanged()
	{
		notifyDataSetChanged();
	}
	/**
	 * One row is added for the header. Example: 5 functions give 6 rows, the header at 0 and items
	 * at 1 to 5; with no function list but an advert list, only the header row is counted.
	 */
	@Override
	public int getCount() {
		if(functionlist == null&&advertList!=null)
		{
			return 1;
		}
		else
		{
			return functionlist.size()+1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no backing item, so null is returned; other positions
		// shift down by one.
		return position == 0 ? null : functionlist.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		// The header is inflated anew on every call, ignores convertView and gets no tag, so its
		// inner list, its adapter and its click listener are rebuilt each time it is shown.
		if (position == 0) {
			convertView = inflater.inflate(R.layout.function_listview_top,
					arg2, false);
			holder = new ViewHolder();
			holder.functionNearbyText = (TextView) convertView
					.findViewById(R.id.function_nearby_text);
			holder.functionMore = (TextView) convertView
					.findViewById(R.id.function_more);
			holder.adListView = (ListView) convertView
					.findViewById(R.id.ad_listView);
			holder.functionMoreImage = (ImageView) convertView
					.findViewById(R.id.function_more_image);
			holder.functionTextRelat = (RelativeLayout) convertView
					.findViewById(R.id.function_text_relat);
			holder.functionMoreLinear = (LinearLayout) convertView
					.findViewById(R.id.function_more_linear);
			dipinitTop(position);
			initTop(position);
		} else {
			// A recycled header carries no holder tag and a different layout, so it is recognised
			// by its function_nearby_text child and dropped to force a fresh item row.
			if(convertView!=null&&convertView.findViewById(R.id.function_nearby_text)!=null){
				convertView = null;
			}
			// Item rows read element position-1 to skip the header.
			Function function = functionlist.get(position-1);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.function_listview,
						arg2, false);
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
				holder.dis = (TextView) convertView
						.findViewById(R.id.function_dis);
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
				dipinit(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Always true in this branch, since position 0 is handled above.
			if(position>0)
			{
				init(function);
			}
		}
		return convertView;
	}

	/**
	 * Gives the inner ad list full width and a fixed height, gives the more-image a square size
	 * with one non-zero margin, sets both header texts to the same size, and gives the text bar
	 * full width and a fixed height.
	 */
	private void dipinitTop(int position) {
		changdiptopxUtil.AdaptiveLinear(holder.adListView, sizeUtils.MATCH,
				sizeUtils.functionAddlistHeight);
		changdiptopxUtil.AdaptiveView(
				holder.functionMoreImage,
				sizeUtils.Linear,
				sizeUtils.functionMoreImage,
				sizeUtils.functionMoreImage,
				0,
				0,
				sizeUtils.marginten,
				0);
		
		changdiptopxUtil.AdaptiveText(holder.functionNearbyText, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveText(holder.functionMore, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveLinear(holder.functionTextRelat,
				sizeUtils.MATCH, sizeUtils.functionTextRelatHeight);
	}

	/**
	 * Hides the inner list's fading edge and dividers, then builds a new AdGalleryAdapter over
	 * advertList that shares this adapter's FinalBitmap, so header images use the same cache that
	 * finishbitmap clears.
	 */
	private void initTop(int position) {
		holder.adListView.setFadingEdgeLength(0);
		holder.adListView.setDividerHeight(0);
		m_adGalleryAdapter = new AdGalleryAdapter(myContext, advertList,finalBitmap);
		holder.adListView.setAdapter(m_adGalleryAdapter);
		holder.functionMoreLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps for which Utils.isFastDoubleClick returns true are ignored, so a quick
				// second tap does not open the activity again.
				if (!Utils.isFastDoubleClick())
				{
					// The activity is started from myContext, the context given to the
					// constructor.
					Intent intent = new Intent(myContext,DIYFunctionActivity.class);
					myContext.startActivity(intent);
				}
			}
		});
		holder.adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Utils.isFastDoubleClick())
				{
					return;
				}
			}
				
		});	
	}

	/**
	 * Same sizing as DIYFunctionAdapter's item rows; it runs only for freshly inflated item rows,
	 * not for the header.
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
	 * Same binding as DIYFunctionAdapter: an empty or literal null pic shows loading_image, any
	 * other value goes to finalBitmap, and pic must be non-null.
	 */
	private void init(Function function) {
		if (function.pic.equals("") || function.pic.equals("null")) {
			holder.pic.setImageResource(R.drawable.loading_image);
		} else {
			finalBitmap.display(holder.pic, function.pic);
		}
		holder.title.setText(function.title);
		holder.price.setText("￥：" + function.price);
		holder.dis.setText(function.distance + "内");
		holder.praise_num.setText(function.collect_num);
		holder.comment_num.setText(function.comment_num);
		holder.date
				.setText("时间：" + function.start_date + "至" + function.end_date);
		holder.person_num.setText(function.sign_num);
	}	
}
