/*
 * Shows a list of Chapter entries as rows holding the chapter content text and an arrow image
 * whose visibility depends on the type given at construction. getView inflates a row only when no
 * recycled view is supplied and caches its two children in a ViewHolder tag. On every call it then
 * sets the arrow visibility and the text. The shared holder field links getView to init, so it
 * must be assigned before init runs.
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
import com.dalravo.frame.adapter.bean.Chapter;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class ChapterAdapter extends BaseAdapter {  
	private ArrayList<Chapter> arrayList  = new ArrayList<Chapter>();
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	/**
	 * A value of 0 shows the arrow on every row; any other value hides it on every row.
	 */
	private int mType;
	
	public ChapterAdapter(Context _context, ArrayList<Chapter> _ArrayList,int type) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils  = new ViewSizeUtils(_context);
		// Keeps the caller's list reference rather than a copy, so changes to that list appear
		// once DataSetChanged is called.
		arrayList  = _ArrayList;
		mInflater  = LayoutInflater.from(_context);
		mType      = type;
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
            convertView = mInflater.inflate(R.layout.layout_chapter_list_item, parent,false);  
            holder = new ViewHolder(); 
            holder.textContent  =  (TextView)convertView.findViewById(R.id.text_content); 
            holder.imgArrow     =  (ImageView)convertView.findViewById(R.id.img_arrow);
            dipinit(position);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        // Decided per bind from mType alone; for example, type 2 gives GONE, so the arrow takes no
        // space in the row's layout.
        if (mType == 0) {
        	holder.imgArrow.setVisibility(View.VISIBLE);
        }else{
        	holder.imgArrow.setVisibility(View.GONE);
        }
        init(position);
        return convertView;  
    }  
    
    static class ViewHolder {
    	private TextView textContent; 
    	private ImageView imgArrow;
    }
  
    private void dipinit(int _position){
    	
    }
    
    private void init(int _position){
    	// Shows getContent of the chapter at this position; a position outside the list makes get
    	// throw.
    	holder.textContent.setText(arrayList.get(_position).getContent()); 
    }
}
