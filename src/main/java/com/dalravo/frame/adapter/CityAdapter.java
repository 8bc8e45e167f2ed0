/*
 * Presents MyCityInfo entries as rows of names, where the first row of each group also shows a
 * header with that group's key. The caller supplies both the row data and a map from each key
 * returned by getPing to the position of that group's first row. getView inflates and sizes rows
 * only when nothing is recycled and caches both text views in a ViewHolder tag. It calls init on
 * every bind, which sets the name and decides whether the header is shown.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;
import com.dalravo.frame.bean.MyCityInfo;

import java.util.ArrayList;
import java.util.Map;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class CityAdapter extends BaseAdapter {  
	private ArrayList<MyCityInfo> arrayList  = new ArrayList<MyCityInfo>();
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	/**
	 * Per instance, so each CityAdapter reads its own group map.
	 */
	private Map<String, Integer> groupIndexMap = null;
	
	public CityAdapter(Context _context, ArrayList<MyCityInfo> _ArrayList,Map<String, Integer> _groupIndexMap) {  
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils        = new ViewSizeUtils(_context);
		sizeUtils.initCity();
		arrayList        = _ArrayList; 
        mInflater        = LayoutInflater.from(_context);
        groupIndexMap    = _groupIndexMap ;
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
        return position;  
    }  
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.city_list_item, parent,false);  
            holder = new ViewHolder(); 
            holder.chooseDailogItemContent  =  (TextView)convertView.findViewById(R.id.city_list_item_content);
            holder.SortKey  =  (TextView)convertView.findViewById(R.id.city_list_item_sort_key);
            // Sizes the name and the header once per inflated row, using values read after
            // initCity ran in the constructor.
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
    	private TextView SortKey;
    }
  
    private void dipinit(int _position){
    	changdiptopxUtil.AdaptiveText(holder.chooseDailogItemContent,sizeUtils.Linear,sizeUtils.texteighteen,sizeUtils.MATCH,sizeUtils.cityListContentHeight,sizeUtils.marginten,0,0,0);
    	changdiptopxUtil.AdaptiveText(holder.SortKey,sizeUtils.Linear,sizeUtils.textfifteen,sizeUtils.MATCH,sizeUtils.cityListSortKeyHeight);
    }
    
    private void init(int _position){
    	// Starts the header hidden so that a recycled view that used to be a group's first row
    	// does not keep its header by default.
    	holder.SortKey.setVisibility(View.GONE);
    	holder.chooseDailogItemContent.setText(arrayList.get(_position).getName());
    	MyCityInfo po = (MyCityInfo) getItem(_position);
		holder.chooseDailogItemContent.setText(po.getName());
		// Looks up the first position of this row's group by its key. For example, with the map
		// {B: 3}, the row at position 3 whose key is B shows header B, while the row at position 4
		// with key B hides it.
		Integer integer = groupIndexMap.get(po.getPing());

		// show the sort-key header only on the first item of its group
		if (integer != null && integer.intValue() == _position)  
		{
			holder.SortKey.setVisibility(View.VISIBLE);
			holder.SortKey.setText(po.getPing());
		}else{
			holder.SortKey.setVisibility(View.GONE);
		}
    }
}
