/*
 * Shows a list of items in which each row has an avatar, a name, a relative time, text run through
 * face conversion, an optional photo grid and a block of comment rows built at bind time. getView
 * inflates list_item_myplay only when no recycled view is given, caches the child views in a
 * ViewHolder kept as the view's tag, and sizes them once through dipinit. On every bind, init
 * calls chatBack and then fills the rest of the row. The current holder lives in a shared field,
 * so getView must assign it before dipinit, init, chatBack or dipinitchat read it.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.frame.utils.face.FaceConversionUtil;
import com.dalravo.R;
import com.dalravo.frame.bean.MyPlayDetailMessage;
import com.dalravo.frame.bean.chatBackMessage;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

//动态列表
public class MyPlayDetailAdapter extends BaseAdapter {
	// 图片下载对象
		private FinalBitmap imagebitmap;
	// 适配器适配
		private LayoutInflater mInflater;
		// 解析对象
			private ArrayList<MyPlayDetailMessage> arrayList = new ArrayList<MyPlayDetailMessage>();
			// item对象
			private ViewHolder holder;
			// 聊天——标题
			private String username;
			// 聊天——内容
			private String description;
			// 聊天——linear添加
			private LinearLayout chatLinearAdd;
			// 聊天——字体
			private TextView ChatContentText;
			//表情
			private SpannableString spannableString;
		// dip适配容器
			private ViewSizeUtils sizeUtils;
			// dip像素适配
				private ChangdiptopxUtil changdiptopxUtil;
			// 上下文对象
			private Context context;
	public MyPlayDetailAdapter(Context _context, ArrayList<MyPlayDetailMessage> _ArrayList) {
		// The adapter keeps the caller's list object rather than a copy, so the caller edits that
		// list and then calls DataSetChanged; the list must not be null, since getCount and init
		// read it directly.
		context = _context;
		// dip像素适配
		changdiptopxUtil = new ChangdiptopxUtil(_context);
		//dip适配
		sizeUtils = new ViewSizeUtils(_context);
		// 好友动态dip适配
		sizeUtils.initMyFriendDynamicAdapter();
		// 加载布局
		mInflater = LayoutInflater.from(_context);
		// 加载数据
		arrayList = _ArrayList;
		// This one FinalBitmap loads the avatars and is also handed to each ImageAdapter created
		// in init, so finishbitmap clears the memory cache used by both.
		imagebitmap = FinalBitmap.create(_context);
	}
	public void finishbitmap(){
		if (imagebitmap!=null) {
			imagebitmap.clearMemoryCache();
		}
	}
	/**
	 * 数据源改变调用该方法
	 */
	public void DataSetChanged() {
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return arrayList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once; a recycled row just gets its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_myplay, parent,
					false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_myplay_imageView);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.list_item_myplay_userNameTextView);
			holder.descriptionTextView = (TextView) convertView.findViewById(R.id.list_item_myplay_descriptionTextView);
			holder.GridRelat = (RelativeLayout) convertView.findViewById(R.id.list_item_myplay_grid_relat);
			holder.gridview = (GridView) convertView.findViewById(R.id.list_item_myplay_gridview);
			holder.allText = (TextView) convertView.findViewById(R.id.list_item_myplay_all_text);
			holder.moreText = (TextView) convertView.findViewById(R.id.list_item_myplay_more_text);
			holder.userTimeTextView = (TextView) convertView.findViewById(R.id.user_time_textview);
			holder.headChat = (ImageView) convertView.findViewById(R.id.list_item_myplay_head_chat);
			holder.dianZan = (ImageView) convertView.findViewById(R.id.list_item_myplay_dianzan);
			holder.MoreLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_more_linear);
			holder.ChatMainLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_chat_main_linear);
			holder.ChatBackLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_chat_back_linear);
			holder.ChatMoreText = (TextView) convertView.findViewById(R.id.list_item_myplay_chat_more_text);
			holder.chatProgressbar = (ProgressBar) convertView.findViewById(R.id.list_item_myplay_chat_progressbar);
			holder.listLine = convertView.findViewById(R.id.list_item_friends_myplay_line);
			// 自适应
				dipinit(position);
			// The tag lets a later getView call recover the holder. dipinit, just above, runs only
			// for new rows, because the sizes it sets stay on the views when the row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
			init(position);
		return convertView;
	}

	/**
	 * 自适应(分辨率)
	 * @param _position
	 */
	@SuppressWarnings("deprecation")
	private void dipinit(final int _position){
		// Each call sizes one holder view from values in sizeUtils, which
		// initMyFriendDynamicAdapter prepared in the constructor; the avatar uses listDynamicImage
		// for both sides, and headChat and dianZan share the listDynamicDianzan square.
		changdiptopxUtil.AdaptiveView(holder.imageView, sizeUtils.Linear, sizeUtils.listDynamicImage, sizeUtils.listDynamicImage, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveText(holder.userNameTextView, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginten,sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveText(holder.descriptionTextView, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0,sizeUtils.marginten, 0);
		changdiptopxUtil.AdaptiveLinear(holder.GridRelat, sizeUtils.MATCH, sizeUtils.WRAP);
		changdiptopxUtil.AdaptiveText(holder.allText, sizeUtils.Linear, sizeUtils.textthirteen, sizeUtils.WRAP, sizeUtils.WRAP, 0, 0, sizeUtils.marginten,sizeUtils.marginthree);
		changdiptopxUtil.AdaptiveText(holder.userTimeTextView,sizeUtils.textthirteen);
		changdiptopxUtil.AdaptiveLinear(holder.MoreLinear, sizeUtils.listDynamicMoreLinearWidth, sizeUtils.listDynamicMoreLinearHeight);
		changdiptopxUtil.AdaptiveLinear(holder.headChat, sizeUtils.listDynamicDianzan, sizeUtils.listDynamicDianzan);
		changdiptopxUtil.AdaptiveLinear(holder.dianZan, sizeUtils.listDynamicDianzan, sizeUtils.listDynamicDianzan);
		changdiptopxUtil.AdaptiveText(holder.moreText, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.listDynamicMoreTextWidth, sizeUtils.listDynamicMoreTextHeight, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(holder.ChatMainLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(holder.ChatBackLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveText(holder.ChatMoreText, sizeUtils.textfourteen);
		changdiptopxUtil.AdaptiveLinear(holder.chatProgressbar, sizeUtils.listDynamicChatProgressbar, sizeUtils.listDynamicChatProgressbar);
		changdiptopxUtil.AdaptiveView(holder.listLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginone, sizeUtils.marginten, 0, 0, 0);
	}
	/**
	 * 赋值
	 * @param position
	 */
	private void init(int position) {
		chatBack(position);
		// Visibility is reset on every bind because a recycled row may still carry another item's
		// state; the divider and moreText are always hidden here.
		holder.listLine.setVisibility(View.GONE);
		// addtime is passed through Utils.getLateTime, and the returned string is shown as the
		// time.
		String data = Utils.getLateTime(arrayList.get(position).addtime);
		holder.userTimeTextView.setText(data);
		holder.moreText.setVisibility(View.GONE);
		imagebitmap.display(holder.imageView, arrayList.get(position).avatar);
		holder.userNameTextView.setText(arrayList.get(position).truename);
		String description = arrayList.get(position).content;
		// The photo area starts hidden and is shown only when photoUrl is non-null and holds at
		// least one entry. For example, three photo URLs show the grid and hide allText, while an
		// empty array keeps the grid hidden.
		holder.GridRelat.setVisibility(View.GONE);
		if (arrayList.get(position).photoUrl != null && arrayList.get(position).photoUrl.length > 0) {
			description = arrayList.get(position).content;
			holder.GridRelat.setVisibility(View.VISIBLE);
			holder.allText.setVisibility(View.GONE);
			// A new ImageAdapter is built on each bind from this item's photoUrl and the shared
			// imagebitmap, so the grid gets this item's photos rather than those of the item that
			// last used the row.
			holder.gridview.setAdapter(new ImageAdapter(arrayList.get(position).photoUrl,context,true,arrayList.get(position).photoUrl,imagebitmap));
		}
		// The content is passed to the shared FaceConversionUtil instance, and the Spannable it
		// returns is what the description view shows.
		spannableString = FaceConversionUtil.getInstance().getExpressionString(context, description);
		holder.descriptionTextView.setText(spannableString);
	}
	/**
	 * 评论内容
	 * @param _position
	 */
	private void chatBack(final int _position){
		// Old comment rows are removed first. The comment area is then shown only if the item has
		// a comment list holding at least one entry.
		holder.ChatBackLinear.removeAllViews();
		// The comment area is hidden up front, so a recycled row from an item with comments does
		// not keep it visible for an item without any.
		holder.ChatMainLinear.setVisibility(View.GONE);
		if (_position >= 0 && arrayList.get(_position).getChatlist() != null) {
			if (arrayList.get(_position).getChatlist().size()>0) {
				holder.ChatMainLinear.setVisibility(View.VISIBLE);
				holder.chatProgressbar.setVisibility(View.GONE);
				holder.ChatMoreText.setVisibility(View.GONE);
				// Each entry becomes one row appended to ChatBackLinear in list order; the
				// progress bar and the more-comments text are hidden whenever at least one comment
				// is shown.
				for(int i = 0 ; i < arrayList.get(_position).getChatlist().size(); i ++){
					// 适配布局
						dipinitchat(arrayList.get(_position).getChatlist().get(i),i,_position);
				}
			}

		}
	}
	/**
	 * 适配
	 * @param chatBackMessage
	 * @param i
	 * @param _position
	 */
	private void dipinitchat(chatBackMessage chatBackMessage,final int i , final int _position){
		// username, description, ChatContentText and chatLinearAdd are fields that each call
		// overwrites, so they only hold the last comment built. truename must not be null, because
		// username.length() is called below.
		username = chatBackMessage.truename;
		description = chatBackMessage.content;
		// 创建聊天内容
			ChatContentText = new TextView(context);
			// 创建linear
				chatLinearAdd = new LinearLayout(context);
				// 创建布局id
				chatLinearAdd.setId(chatBackMessage.id);
			// 绑定
			chatLinearAdd.addView(ChatContentText);
		// 适配
		changdiptopxUtil.AdaptiveText(ChatContentText, sizeUtils.textfourteen);
		// Name and content are joined as "name: content"; a null content appears as the text
		// "null" through string concatenation.
		String str = username+": "+description;
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// The first span covers the name plus the colon, and the second covers the rest. With
		// username "Ann" and content "hi", str is "Ann: hi" of length 7, so indices 0 to 4
		// ("Ann:") are blue and 4 to 7 (" hi") are txt_gray.
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 0, username.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_gray)), username.length()+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ChatContentText.setText(style);
		// 绑定
			holder.ChatBackLinear.addView(chatLinearAdd);
	}
    // item布局
	static class ViewHolder {
		/** 头像*/
		private ImageView imageView ;
		/** 标题 */
		private TextView userNameTextView;
		/** 内容 */
		private TextView descriptionTextView;
		/** 图片 */
		private RelativeLayout GridRelat;
		/** 多图片 */
		private GridView gridview;
		/** 查看全文 */
		private TextView allText;
		/** 查看更多 */
		private TextView moreText;
		/** 时间 */
		private TextView userTimeTextView;
		/** 点赞图片 */
		private ImageView dianZan;
		/**多界面 */
		private LinearLayout MoreLinear;
		/** 评论界面 */
		private LinearLayout ChatMainLinear;
		/**聊天Linear*/
		private LinearLayout ChatBackLinear;
		/** 聊天查看更多*/
		private TextView ChatMoreText;
		/**
		 * Sized in dipinit to the same listDynamicDianzan square as dianZan.
		 */
		private ImageView headChat;
		/** 评论圆圈 */
			private ProgressBar chatProgressbar;
		/** 分割线*/
			private View listLine;
	}
}
