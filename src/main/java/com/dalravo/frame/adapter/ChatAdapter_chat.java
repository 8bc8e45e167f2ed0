package com.dalravo.frame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.TimeUtil;
import com.frame.utils.ViewSizeUtils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.dalravo.R;

import java.util.ArrayList;
import java.util.List;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * One row per GotyeChatTarget, showing the title, last-message preview and time, unread badge and
 * avatar.
 */
public class ChatAdapter_chat extends BaseAdapter{
	private List<GotyeChatTarget>sessions = new ArrayList<GotyeChatTarget>();
	private ViewHolder holder;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	private LayoutInflater mInflater;
	private FinalBitmap imageHeadBitmap;
	private GotyeAPI api;
	/**
	 * The session list is held by reference. The GotyeAPI instance is fetched once and reused for
	 * every row.
	 */
	public ChatAdapter_chat(Context _context, List<GotyeChatTarget>sessions) {
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils        = new ViewSizeUtils(_context);
		imageHeadBitmap  = FinalBitmap.create(_context);
		sizeUtils.initParentingAdapter();
		this.sessions      = sessions;
        mInflater          = LayoutInflater.from(_context);
        api =  GotyeAPI.getInstance();
	}
	
    public void DataSetChanged()
    {
    	this.notifyDataSetChanged();
    }
    
    @Override  
    public int getCount() {  
        return sessions.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return sessions.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        if (convertView == null) {  
            convertView = mInflater.inflate(R.layout.layout_chat_listview_item, parent,false);  
            holder            = new ViewHolder();
            holder.chatImg           = (ImageView)convertView.findViewById(R.id.img_head);
            holder.chatName           = (TextView)convertView.findViewById(R.id.text_name);
            holder.chatNameDescript          = (TextView)convertView.findViewById(R.id.text_name_descrip);
            holder.chatTime          = (TextView)convertView.findViewById(R.id.text_time);
            holder.chatContent       = (TextView)convertView.findViewById(R.id.text_info);
            holder.chatCount         = (TextView)convertView.findViewById(R.id.text_count);
            dipinit(position);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
            
        }
        init(position);
        return convertView;  
    }  
	
    static class ViewHolder {
    	private ImageView chatImg;
    	private TextView chatName;
    	private TextView chatNameDescript;
    	private TextView chatTime;
    	private TextView chatContent;
    	private TextView chatCount;
    }
    
    private void dipinit(int _position){
    	
    }
    
    /**
     * Every view below is set only when the session has a last message.
     */
    private void init(int _position){
    	String title = "";
		String content = "";
		GotyeChatTarget session = sessions.get(_position);
		GotyeMessage lastMsg = api.getLastMessage(session);
		if(lastMsg != null){
			// getDate is scaled by 1000 into milliseconds, e.g. 90 becomes 90000.
			String lastMsgTime = TimeUtil.dateToMessageTime(lastMsg.getDate()*1000l);
			holder.chatTime.setText(lastMsgTime);
			// Message types other than text, image, audio and user data leave the preview empty.
			if(lastMsg.getType()==GotyeMessageType.GotyeMessageTypeText){
				content = lastMsg.getText();
			}else if(lastMsg.getType()==GotyeMessageType.GotyeMessageTypeImage){
				content = "图片消息";
			}else if(lastMsg.getType()==GotyeMessageType.GotyeMessageTypeAudio){
				content = "语音消息";
			}else if(lastMsg.getType()==GotyeMessageType.GotyeMessageTypeUserData){
				content = "自定义消息";
			}
		  // Users show the nickname, falling back to the account name, or the session name when no
		  // details come back. Rooms always carry the 聊天室 prefix. Groups carry 群 only when falling
		  // back to the id. Other target types get an empty title.
		  if(session.getType()==GotyeChatTargetType.GotyeChatTargetTypeUser){
			  GotyeUser  user = api.getUserDetail(session, true);
			  if(user!=null){
				  if(TextUtils.isEmpty(user.getNickname())){
					  title = user.getName();
				  }else{
					  title = user.getNickname();
				  }
			  }else{
				  title = session.getName();
			  }
		  }else if(session.getType()==GotyeChatTargetType.GotyeChatTargetTypeRoom){
			  GotyeRoom room = (GotyeRoom)session;
			  room = api.getRoomDetail(room);
			  if(room!=null){
				  if(TextUtils.isEmpty(room.getRoomName())){
					  title="聊天室："+room.getId();
				  }else{
					  title="聊天室："+room.getRoomName();
				  }
			  }else{
				   title = "聊天室："+session.getId();
			  }
		  }else if(session.getType()==GotyeChatTargetType.GotyeChatTargetTypeGroup){
			  GotyeGroup group = api.getGroupDetail(session, true);
			  if(group!=null){
				  if(TextUtils.isEmpty(group.getGroupName())){
					  title="群："+group.getId();
				  }else{
					  title = group.getGroupName();
				  }
			  }else{
				  title = "群："+session.getId();
			  }
		  } 
		  
		  holder.chatName.setText(title);
		  // The description line is always cleared and hidden.
		  holder.chatNameDescript.setText("");
		  holder.chatNameDescript.setVisibility(View.GONE);
		  holder.chatContent.setText(content);
		  int count = api.getUnreadMessageCount(session);
		  // A zero or negative count hides the badge.
		  if (count > 0) 
		  {
		      holder.chatCount.setVisibility(View.VISIBLE);
		      holder.chatCount.setText(String.valueOf(count));
		  } else {
			  holder.chatCount.setVisibility(View.GONE);
		  }
		  if (session.getType() == GotyeChatTargetType.GotyeChatTargetTypeUser) 
		  {
			  // the user's info field holds the avatar URL
			  GotyeUser detail = api.getUserDetail(session, true);
			  String path = detail != null ? detail.getInfo() : null;
			  // A blank or literal "null" info value falls back to the default avatar.
			  if (path != null && !path.equals("")&&!path.equals("null")) {
				  imageHeadBitmap.display(holder.chatImg, path);
	          } else {
	        	  holder.chatImg.setImageResource(R.drawable.avatar);
	          }
		  }else{
			  if (session.getType() == GotyeChatTargetType.GotyeChatTargetTypeGroup) {
				  api.getGroupDetail(session, true).getIcon()
		                    .getPath();
		        } else {
		        	api.getRoomDetail(session).getIcon().getPath();
		        }
			  // Group and room rows always show the intruduce drawable.
			  holder.chatImg.setImageResource(R.drawable.intruduce);
		  }
		}
    }
    
}
