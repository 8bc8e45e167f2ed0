/*
 * Shows a banner of sliding images, with a row of dot indicators, as the one and only item of a
 * list. The first getView for position 0 inflates the layout, hooks a page-change handler onto the
 * SlideLayout's Event, fills slides and dots through CreateImageView, and caches the result in
 * bannerView. The dot views live in ListcircleList, and the page handler indexes into that list,
 * so dots and slides must be rebuilt together. Slide images come from imageCache by photo URL, or
 * else from the FinalBitmap handed in by the caller.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.Interface.EventHandler;
import com.dalravo.R;
import com.dalravo.request.Advert;
import com.dalravo.tool.ImageUnit;
import com.dalravo.widget.SlideLayout;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.tsz.afinal.FinalBitmap;

/**
 * @功能描述 : 图集适配器
 */
public class AdGalleryAdapter extends BaseAdapter {
	private Context myContext;	
	private LayoutInflater inflater;
	private SlideLayout myBannerLayout;// 可滑动的布局
	private LinearLayout BannerCircleBayout;// 轮播图底部圆圈布局
	/**
	 * Number of placeholder dots and blank slides made when the advert list is empty.
	 */
	private final int AD_COUNT = 3; // 轮播图片个数
	/**
	 * One dot per advert; the page handler picks its entry by page index modulo this size.
	 */
	private Vector<ImageView> ListcircleList = new Vector<ImageView>();
	/**
	 * Updated by the page-change handler to the dot index that is highlighted.
	 */
	private int currentScreenIndex = 0;//图集当前页面索引
	/**
	 * Looked up by photo URL before FinalBitmap loads; a missing entry or a cleared soft reference
	 * falls back to FinalBitmap.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null; // 所有图片
	private ViewSizeUtils sizeUtils;
	private View bannerView;
	private FinalBitmap finalBitmap;
	private List<Advert> myAdvertBeans;

	// 构造函数
	public AdGalleryAdapter(Context context,List<Advert> _myAdvertBeans,FinalBitmap _finalBitmap) {
		this.myContext = context;
		inflater = LayoutInflater.from(myContext);
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		myAdvertBeans = _myAdvertBeans;
		finalBitmap = _finalBitmap;
		sizeUtils = new ViewSizeUtils(myContext);
	}

	@Override
	public int getCount() {
		// The whole banner is one list item, so position 0 is the only one normally asked for.
		return 1;
	}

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
		View view = null;
		if(position==0)
		{
			// Built once; later calls reuse the cached view, so handlers and slides are not added
			// a second time.
			if (bannerView == null) {
				view = inflater.inflate(R.layout.adgallery, null);
				myBannerLayout = (SlideLayout) view.findViewById(R.id.Banner); // 滑动的布局
                // Banner height is taken from the x of ImageUnit.PxToPx applied to 300.
                myBannerLayout.getLayoutParams().height=ImageUnit.PxToPx(myContext, 300, 0).x;
				BannerCircleBayout=null;
				BannerCircleBayout = (LinearLayout) view.findViewById(R.id.BannerCircleBayout);
				myBannerLayout.setCycle(true);
				myBannerLayout.setTouch(true);
				myBannerLayout.getPageChangedEventHandler().addEventHandler(new EventHandler<SlideLayout.PageChangeEventArgs>() {

					@Override
					public void handle(Object sender, SlideLayout.PageChangeEventArgs args) {
						// All dots are reset to the normal drawable, and then only the current one
						// is marked.
						for (int b = 0; b < ListcircleList.size(); b++) {
							ListcircleList.get(b).setBackgroundResource(R.drawable.imageswitcher0);
						}
						// Maps the slide page to a dot; with two adverts there are four slides, so
						// page 3 gives 3 % 2 = dot 1.
						currentScreenIndex = args.newPageIndex()% ListcircleList.size();
						ListcircleList.get(currentScreenIndex).setBackgroundResource(R.drawable.imageswitcher1);
						ListcircleList.get(currentScreenIndex).invalidate();
					}
				});
				// Needs both layouts found above, because it clears them and fills them.
				CreateImageView(myContext);
				
				bannerView = view;
			}
			
			view = bannerView;
		}
		else
		{
			// Any other position just gets back the view it passed in.
			view = convertView;
		}
		return view;
	}
	
	/**
	 * Clears and rebuilds the dots and slides, so calling it again gives no duplicates.
	 */
	private void CreateImageView(Context context)
	{
		ListcircleList.clear();
		BannerCircleBayout.removeAllViews();
		myBannerLayout.removeAllViews();
		// An empty advert list still gives 3 dots and 3 slides with no images.
		int AdvertCount = myAdvertBeans.size() > 0 ? myAdvertBeans.size() : AD_COUNT;
		for (int i = 0; i < AdvertCount; i++) {
			ImageView CircleImage = new ImageView(context);
			// The first dot starts highlighted to match the first slide.
			if (i == 0) {
				CircleImage.setBackgroundResource(R.drawable.imageswitcher1);
			} else {
				CircleImage.setBackgroundResource(R.drawable.imageswitcher0);
			}
			ListcircleList.add(CircleImage);
			BannerCircleBayout.addView(CircleImage);
		}
		// Exactly two adverts give four slides; i % 2 picks advert 0, 1, 0, 1, while there are
		// still only two dots.
		int ImageCount = AdvertCount == 2 ? 4 :AdvertCount;
		for (int i = 0; i < ImageCount; i++) {
			ImageView bannerImage = new ImageView(context);
			bannerImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						
					}
				}
			});
			bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Images are only set when adverts exist; placeholder slides stay blank.
			if(myAdvertBeans.size()>0)
			{
				SoftReference<Bitmap> bitmap = imageCache.get(myAdvertBeans.get(i%AdvertCount).getPhoto_url());
				if (bitmap != null) {
					Bitmap bitmapImage = bitmap.get();
					if (bitmapImage != null) {
						bannerImage.setImageDrawable(new BitmapDrawable(bitmapImage));
					} else {
						finalBitmap.display(bannerImage,myAdvertBeans.get(i%AdvertCount).getPhoto_url());
					}
				} else {
					finalBitmap.display(bannerImage,myAdvertBeans.get(i%AdvertCount).getPhoto_url());
				}
			}
			myBannerLayout.addView(bannerImage);
		}
	}
}
