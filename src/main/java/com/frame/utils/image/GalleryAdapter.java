/*
 * Feeds the image URLs held in MyApplication into a gallery and lets a separate save layout write
 * the shown image to external storage. The constructor snapshots the URL array and builds one
 * PicBean per URL with its save flag false, so flLists and mItems share indices. getView loads
 * each URL through FinalBitmap and rebinds the save layout's click listener. On click, the
 * listener saves the selected item's bitmap as a random-UUID JPEG, marks that item saved and
 * broadcasts a media scan.
 */
package com.frame.utils.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.frame.utils.CopyAndCompressImage;
import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.dalravo.ConstManage;
import com.dalravo.MyApplication;
import com.dalravo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

public class GalleryAdapter extends BaseAdapter{
	/**
	 * Shared and reassigned on every getView, so it always refers to the most recently bound row,
	 * not necessarily the one on screen.
	 */
	private ViewHolder holder;
	private Context context;
	private List<PicBean> mItems;
    private String[] flLists;
    private CopyAndCompressImage copyAndCompressImage=new CopyAndCompressImage();
    private FinalBitmap finalBitmap;
    private LinearLayout saveLayout;
    private AdapterView<?> adapterView;
    
	public GalleryAdapter(
			Context context,LinearLayout saveLayout) {
		this.context = context;
		this.saveLayout=saveLayout;
		flLists=MyApplication.getImageUrls();
		mItems=new ArrayList<PicBean>();
		// Requires getImageUrls to be non-null; the PicBean at index i matches flLists[i].
		for(int i=0;i<MyApplication.getImageUrls().length;i++){
			PicBean item=new PicBean();
			item.setUrl(flLists[i]);
			item.setSave(false);
			item.setIsfresh(false);
			mItems.add(item);
		}
		finalBitmap = FinalBitmap.create(context);
	}
	/**
     * 刷新所有的imageview
     */
    public void dataChanged() {
        notifyDataSetChanged();
    }
    public void refresh(boolean isfresh) {
    	if(isfresh){
        	notifyDataSetChanged();
        	// Clearing the global flag matters because notifyDataSetChanged triggers getView
        	// again. Without it, each getView would start another refresh.
        	MyApplication.setRefresh(false);
    	}
    }
	@Override
	public int getCount() {
		return  mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		if (null == convert) {
			convert = View.inflate(context, R.layout.gally_item_layout, null);
			holder = new ViewHolder();
			holder.imageViewShow=(MyImageView) convert.findViewById(R.id.gally_image);
			holder.imageViewShow.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			
			convert.setTag(holder);
		} else {
			holder = (ViewHolder) convert.getTag();
		}
		// contains checks anywhere in the string. A relative path such as "/upload/a.jpg" becomes
		// ImageUrl + "/upload/a.jpg", and ImageUrl has no trailing slash, so relative paths need a
		// leading "/".
		if(flLists[position].contains("http")){
			finalBitmap.display(holder.imageViewShow, flLists[position]);
		}else {
			finalBitmap.display(holder.imageViewShow, ConstManage.ImageUrl+flLists[position]);
		}
		// Refreshes only once the image has a width and the global refresh flag is set.
		if(holder.imageViewShow.getImageWidth()>0) {
			if(MyApplication.isRefresh()){
				refresh(MyApplication.isRefresh());
			}
	    }
		// Every getView call rebinds the single save listener; on click it saves the item the
		// gallery currently shows as selected.
		adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
		clickpos(position);
		return convert;
	}
	private void clickpos(int _position){
		saveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks that Utils.isFastDoubleClick reports as too quick are ignored.
				if(!Utils.isFastDoubleClick()){
					int pos=_position;
					ViewHolder shown=holder;
					// Prefers the gallery's selected position and view, because the last getView
					// may have bound a neighbouring item. Without a selection, it falls back to
					// the position and holder from the last getView.
					if(adapterView!=null&&adapterView.getSelectedView()!=null
							&&adapterView.getSelectedItemPosition()>=0){
						pos=adapterView.getSelectedItemPosition();
						shown=(ViewHolder)adapterView.getSelectedView().getTag();
					}
					// The image view's drawable may not yet be a BitmapDrawable at this point.
					Drawable drawable = shown.imageViewShow.getDrawable();
					Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
					// A missing bitmap also takes this branch and shows the same already-saved
					// message.
					if(bitmap==null||mItems.get(pos).isSave()){
						LoginUser.showCustomMessage(context, "已保存过图片");
					}else {
						// A random UUID file name keeps repeated saves from overwriting each
						// other.
						UUID uuid=UUID.randomUUID();
						String sdDir = Environment.getExternalStorageDirectory() + "/fxzh";
						File savePath = new File(sdDir);
				        if(!savePath.exists()){
				        	savePath.mkdirs();
				        }
						copyAndCompressImage.saveMyBitmap(bitmap,sdDir+ "/"+uuid+".jpg");
						LoginUser.showCustomMessage(context, "图片保存成功");
						mItems.get(pos).setSave(true);
						// The media scan broadcast makes the new JPEG visible to other gallery
						// apps.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(sdDir+"/",uuid+".jpg"));
						intent.setData(uri);
						context.sendBroadcast(intent);
					}
				}
			}
		});
	}

	class ViewHolder {
		private MyImageView imageViewShow;
	}
}
