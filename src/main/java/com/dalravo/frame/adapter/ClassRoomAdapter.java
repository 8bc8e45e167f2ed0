/*
 * Renders a list of TodayTalkInfo items as cards with a theme, brief text, a chapter label, a date
 * and an optional image loaded by FinalBitmap. getView fetches the item first, inflates and sizes
 * a row only when no recycled view exists, and keeps the row's children in a ViewHolder tag. It
 * then binds the item through init. Tapping the chapter label sends a broadcast Intent with action
 * MyApplication.ACTION_CLASSROOMDETAIL carrying the chapter id, for any registered receiver to act
 * on. The PersonInfo passed at construction decides whether the related-chapter block is hidden.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.bean.TodayTalkInfo;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class ClassRoomAdapter extends BaseAdapter {  
	private ArrayList<TodayTalkInfo> arrayList  = new ArrayList<TodayTalkInfo>();
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	/**
	 * One loader serves the whole adapter; it is created in the constructor and used to display
	 * each row's image from its URL.
	 */
	private FinalBitmap imageHeadBitmap;
	private Context mcontext;
	/**
	 * Its is_holiday field must be non-null, since init calls equals on it for every bound row.
	 */
	private PersonInfo personInfo;
	
	public ClassRoomAdapter(Context _context, ArrayList<TodayTalkInfo> _ArrayList,PersonInfo _personInfo) {  
		mcontext         = _context;
		changdiptopxUtil = new ChangdiptopxUtil(mcontext);
		sizeUtils        = new ViewSizeUtils(mcontext);
		arrayList        = _ArrayList; 
        mInflater        = LayoutInflater.from(mcontext); 
        imageHeadBitmap  = FinalBitmap.create(mcontext);
        personInfo       = _personInfo;
        // Runs last in the constructor but still before any getView call, so dipinit can read the
        // prepared sizes.
        sizeUtils.initClassRoomAdapter();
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
      // Fetched before the view is resolved; a position outside arrayList makes get throw here.
      final TodayTalkInfo info = arrayList.get(position);
        if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.layout_class_room_list_item, parent,false);  
            holder = new ViewHolder(); 
            holder.textTheme        =  (TextView)convertView.findViewById(R.id.text_today_talk_theme); 
            holder.textBrief        =  (TextView)convertView.findViewById(R.id.text_today_talk_content); 
            holder.layoutAbout      =  (LinearLayout)convertView.findViewById(R.id.layout_about);
            holder.textChapterName  =  (TextView)convertView.findViewById(R.id.text_about); 
            holder.textTime         =  (TextView)convertView.findViewById(R.id.class_room_text_time); 
            holder.imgUrl           =  (ImageView)convertView.findViewById(R.id.img_today_talk);
            holder.itemLinear       =  (LinearLayout)convertView.findViewById(R.id.layout_class_room_list_item_linear);
            dipinit(position);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        init(info);
        return convertView;  
    }  
    
    static class ViewHolder {
    	private TextView textTheme;
    	private TextView textBrief;
    	private TextView textChapterName;
    	private TextView textTime;
    	private LinearLayout layoutAbout;
    	private ImageView imgUrl;
    	private LinearLayout itemLinear;
    	
    }
  
    private void dipinit(int _position){
    	// Gives the row container the same margin on all four sides, and gives the image its width
    	// and height once per inflated row.
    	changdiptopxUtil.AdaptiveView(holder.itemLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
    	changdiptopxUtil.AdaptiveLinear(holder.imgUrl, sizeUtils.imgTodayTalkWidth, sizeUtils.imgTodayTalkHeight);
    }
    
    private void init(final TodayTalkInfo info){
    	if (info != null) {
    		holder.textTheme.setText(info.theme);
        	holder.textBrief.setText(info.brief);
        	// A holiday value of "1" hides the related-chapter block; any other value leaves its
        	// current visibility unchanged.
        	if (personInfo.is_holiday.equals("1")) {
        		holder.layoutAbout.setVisibility(View.GONE);
    		}
        	// Builds the label by wrapping the chapter name in quotation marks inside a fixed
        	// Chinese sentence.
        	holder.textChapterName.setText("今日话题与课文\""+info.chapter_name+"\"相关");
        	// Keeps the text before the first space; for example, "a b" gives "a", and a value
        	// with no space is kept whole. A null time throws.
        	holder.textTime.setText(info.time.split(" ")[0]);
        	// A null or empty URL hides the image so it takes no space; otherwise the image is
        	// made visible and filled by FinalBitmap.
        	if (info.imgUrl!=null&&!info.imgUrl.equals("")) {
        		holder.imgUrl.setVisibility(View.VISIBLE);
        		imageHeadBitmap.display(holder.imgUrl, info.imgUrl);
			}else {
				holder.imgUrl.setVisibility(View.GONE);
			}
        	// A new listener is set on every bind so it captures this row's info, not the item a
        	// recycled view showed before.
        	holder.textChapterName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that Utils.isFastDoubleClick flags as coming too soon after a previous
					// one are ignored, so a double tap sends only one broadcast.
					if (!Utils.isFastDoubleClick()) {
						Intent mIntent = new Intent(MyApplication.ACTION_CLASSROOMDETAIL);
						mIntent.putExtra("cid", info.chapter_id);
						mcontext.sendBroadcast(mIntent);
					}
				}
			});
		}
    }
}
