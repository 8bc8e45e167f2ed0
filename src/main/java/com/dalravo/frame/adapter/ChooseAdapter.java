/*
 * Lists ChooseInfo entries as single-text rows, each showing the entry's name. A row is inflated
 * only when no recycled view is supplied; its TextView is sized once through dipinit and kept in a
 * ViewHolder tag. init then sets the name on every getView call. Both helpers read the shared
 * holder field, which getView assigns just before calling them.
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
import com.dalravo.frame.bean.ChooseInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class ChooseAdapter extends BaseAdapter {  
	private ArrayList<ChooseInfo> arrayList  = new ArrayList<ChooseInfo>();
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	public ChooseAdapter(Context _context, ArrayList<ChooseInfo> _ArrayList) {  
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils                    = new ViewSizeUtils(_context);
		// Runs before any row is built, so the sizeUtils values read later in dipinit are already
		// set up.
		sizeUtils.initChooseDialog();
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
        // Returns the position itself rather than the ChooseInfo, so callers of getItem receive an
        // Integer.
        return position;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.choose_dailog_item, parent,false);  
            holder = new ViewHolder(); 
            holder.chooseDailogItemContent  =  (TextView)convertView.findViewById(R.id.choose_dailog_item_content); 
            // Only fresh rows are sized; recycled rows keep the text size and height set on their
            // first inflation.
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
    	
    }
  
    private void dipinit(int _position){
    	changdiptopxUtil.AdaptiveText(holder.chooseDailogItemContent,sizeUtils.Linear,sizeUtils.textfifteen,sizeUtils.MATCH,sizeUtils.chooseDailogItemContentHeight);
    }
    
    private void init(int _position){
    	// Uses the same position as getView; an index outside arrayList makes get throw.
    	holder.chooseDailogItemContent.setText(arrayList.get(_position).name);
    	
    }
}
