/*
 * Feeds a list of AreaInfo entries into an Android list view, one row per entry showing the
 * entry's name beside an arrow image. getView inflates a row only when no recycled view is
 * offered, sizes its two children once through dipinit, and stores a ViewHolder as the view's tag.
 * Every call then rebinds the text through init. dipinit and init both read the shared holder
 * field, so getView must assign it before calling either.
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
import com.dalravo.R;
import com.dalravo.frame.bean.AreaInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class AreaAdapter extends BaseAdapter {  
	/**
	 * The constructor replaces this with the caller's own list, not a copy, so edits the caller
	 * makes to that list appear after DataSetChanged.
	 */
	private ArrayList<AreaInfo> arrayList  = new ArrayList<AreaInfo>();
	private LayoutInflater mInflater;
	/**
	 * Holds the row currently being built or bound; it is overwritten on every getView call and
	 * read by dipinit and init.
	 */
	private ViewHolder holder;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	public AreaAdapter(Context _context, ArrayList<AreaInfo> _ArrayList) {  
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils                    = new ViewSizeUtils(_context);
		sizeUtils.initAreaAdapter();
		arrayList                = _ArrayList; 
        mInflater                = LayoutInflater.from(_context);  
	}
	
    public void DataSetChanged()
    {
    	this.notifyDataSetChanged();
    }
    
    @Override  
    public int getCount() {  
        return arrayList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return arrayList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // Row ids are just positions, so an id follows the slot, not the entry, when the list is
        // reordered.
        return position;  
    }  
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.area_list_item, parent,false);  
            holder = new ViewHolder(); 
            holder.chooseDailogItemContent  =  (TextView)convertView.findViewById(R.id.area_list_item_content); 
            holder.operationHeadArrow       =  (ImageView)convertView.findViewById(R.id.area_list_item_arrow);
            // Only freshly inflated rows are sized here; recycled rows keep the dimensions they
            // were given on first inflation.
            dipinit(position);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        init(position);
        return convertView;  
    }  
    
    static class ViewHolder {
    	private TextView chooseDailogItemContent;
    	private ImageView operationHeadArrow;  
    }
  
    /**
     * Applies layout values from sizeUtils to the name text and the arrow image; those values are
     * read after the constructor has called initAreaAdapter.
     */
    private void dipinit(int _position){
    	changdiptopxUtil.AdaptiveText(holder.chooseDailogItemContent,sizeUtils.Linear,sizeUtils.textsixteen,sizeUtils.areaListContentWidth,sizeUtils.MATCH,sizeUtils.marginten,0,0,0);
    	changdiptopxUtil.AdaptiveView(holder.operationHeadArrow,sizeUtils.Linear,sizeUtils.areaListArrowWidth,sizeUtils.areaListArrowHeight,0,sizeUtils.margineight,0,sizeUtils.margineight);
    }
    
    private void init(int _position){
    	// The position must lie within arrayList; the name is rewritten on each bind so a recycled
    	// row never keeps an earlier entry's text.
    	holder.chooseDailogItemContent.setText(arrayList.get(_position).name);
    }
}
