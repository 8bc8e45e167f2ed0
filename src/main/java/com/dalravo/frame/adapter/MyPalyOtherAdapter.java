/*
 * Backs a list whose first row (position 0) is a header with a cover image and an avatar, while
 * each later position p shows post p-1 of the given list: its time, like state, avatar, text with
 * expression spans, up to three photo thumbnails and its replies. getView points the shared holder
 * field at the row being bound, then calls init, clickinit, initMore and initMoreClick in that
 * order. Most clicks become broadcasts for the host to handle. The play position kept in
 * MyApplication, together with each post's isSelect and isFresh flags, carries the open-menu and
 * reply-loading state from one redraw to the next, and the host-owned reply panel and edit box are
 * shown, hidden and cleared from here.
 */
package com.dalravo.frame.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.MyDialog.ButtonClickListener;
import com.frame.utils.Utils;
import com.frame.utils.ViewSizeUtils;
import com.frame.utils.face.FaceConversionUtil;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.FriendDynamicPo;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.bean.chatBackMessage;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

public class MyPalyOtherAdapter extends BaseAdapter {

	/**
	 * Rows 1..n read this list at index position-1. The constructor stores the caller's list
	 * object itself, so the host's changes appear after DataSetChanged.
	 */
	private ArrayList<FriendDynamicPo> arrayList = new ArrayList<FriendDynamicPo>();
	// 上下文
	private Context context;
	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;
	private LayoutInflater mInflater;
	/**
	 * ChatContentText, chatLinearAdd, description and username are scratch values that dipinitchat
	 * overwrites for each reply it adds.
	 */
	private TextView ChatContentText;
	private LinearLayout chatLinearAdd;
	private String description, username;
	/**
	 * Reply panel and input box owned by the host screen; nearly every click handler here hides
	 * and clears them before doing anything else.
	 */
	private LinearLayout replyLinear;
	private EditText replyEdit;
	private FinalBitmap imagebitmap;
	private String avatarurl;
	private String weibo_background;
	private PersonInfo personInfo;
	private LineListener lineListener;
	/**
	 * The holder of the row currently being bound. Every helper reads this field rather than
	 * taking a parameter, so getView must assign it before calling any of them.
	 */
	private ViewHolder holder;
	/**
	 * Holds the expression-converted description of the most recently bound row.
	 */
	private SpannableString spannableString;

	public MyPalyOtherAdapter(Context _context,
			ArrayList<FriendDynamicPo> _ArrayList, LinearLayout _replyLinear,
			EditText _replyEdit, String _avatarurl, String _weibo_background,
			PersonInfo _personInfo) {
		this.context = _context;
		this.changdiptopxUtil = new ChangdiptopxUtil(_context);
		sizeUtils = new ViewSizeUtils(_context);
		// Runs once, before getView makes any size lookup in dipinit or dipinitTop.
		sizeUtils.initMyFriendDynamicAdapter();
		this.mInflater = LayoutInflater.from(_context);
		this.arrayList = _ArrayList;
		this.replyLinear = _replyLinear;
		this.replyEdit = _replyEdit;
		// One FinalBitmap serves the header avatar, every row avatar and each photo grid's
		// ImageAdapter; finishbitmap clears its memory cache.
		imagebitmap = FinalBitmap.create(_context);
		this.avatarurl = _avatarurl;
		this.weibo_background = _weibo_background;
		this.personInfo = _personInfo;
	}

	public void finishbitmap() {
		if (imagebitmap != null)
			imagebitmap.clearMemoryCache();
	}

	public void DataSetChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list still yields one row, so the header always shows. With 4 posts the count is
		// 5: the header plus rows 1 to 4.
		if (arrayList == null) {
			return 1;
		} else {
			// 因顶部有头像 所以加1
			return arrayList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a post; callers that need data must read arrayList at
		// position-1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The header is inflated fresh every time and never tagged, so it never takes part in
		// holder reuse.
		if (position == 0) {
			convertView = mInflater.inflate(R.layout.list_item_myplay_top,
					parent, false);
			holder = new ViewHolder();
			holder.TopImage = (ImageView) convertView
					.findViewById(R.id.list_item_myplay_top_image);
			holder.TopHeadimage = (ImageView) convertView
					.findViewById(R.id.list_item_myplay_top_headimage);
			dipinitTop(position);
			initTop(position);
		} else {
			// A recycled header carries no ViewHolder tag, so getTag would give nothing usable;
			// dropping it forces a fresh row inflate below.
			if ((convertView != null)
					&& (convertView
							.findViewById(R.id.list_item_myplay_top_image) != null)) {
				convertView = null;
			}

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_myplay,
						parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.list_item_myplay_imageView);
				holder.userNameTextView = (TextView) convertView
						.findViewById(R.id.list_item_myplay_userNameTextView);
				holder.descriptionTextView = (TextView) convertView
						.findViewById(R.id.list_item_myplay_descriptionTextView);
				holder.GridRelat = (RelativeLayout) convertView
						.findViewById(R.id.list_item_myplay_grid_relat);
				holder.gridview = (GridView) convertView
						.findViewById(R.id.list_item_myplay_gridview);
				holder.allText = (TextView) convertView
						.findViewById(R.id.list_item_myplay_all_text);
				holder.moreText = (TextView) convertView
						.findViewById(R.id.list_item_myplay_more_text);
				holder.userTimeTextView = (TextView) convertView
						.findViewById(R.id.user_time_textview);// 用户发送时间
				holder.userDelTextView = (TextView) convertView
						.findViewById(R.id.user_del_textview);
				holder.headChat = (ImageView) convertView
						.findViewById(R.id.list_item_myplay_head_chat);
				holder.ChatLinear = (LinearLayout) convertView
						.findViewById(R.id.list_item_myplay_head_chat_linear);
				holder.dianZan = (ImageView) convertView
						.findViewById(R.id.list_item_myplay_dianzan);
				holder.dianzanLinear = (LinearLayout) convertView
						.findViewById(R.id.list_item_myplay_dianzan_linear);
				holder.MoreLinear = (LinearLayout) convertView
						.findViewById(R.id.list_item_myplay_more_linear);
				holder.ChatMainLinear = (LinearLayout) convertView
						.findViewById(R.id.list_item_myplay_chat_main_linear);
				holder.ChatBackLinear = (LinearLayout) convertView
						.findViewById(R.id.list_item_myplay_chat_back_linear);
				holder.ChatMoreText = (TextView) convertView
						.findViewById(R.id.list_item_myplay_chat_more_text);
				holder.chatProgressbar = (ProgressBar) convertView
						.findViewById(R.id.list_item_myplay_chat_progressbar);
				holder.listLine = convertView
						.findViewById(R.id.list_item_friends_myplay_line);

				// Sizes are applied only at inflation, because a recycled view keeps the layout
				// parameters it was given then.
				dipinit(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Order matters here. init resets ChatMoreText and hides the progress bar through
			// chatBack; initMore then sets the menu visibility; initMoreClick runs last so that it
			// can switch this row to the loading bar.
			if (position > 0) {
				init(position);
				clickinit(position);
				initMore(position);

				initMoreClick(position);
			}
		}
		return convertView;
	}

	/**
	 * Sizes the header cover to full width and a fixed height, and places the avatar with a top
	 * margin and a left margin of twenty.
	 */
	private void dipinitTop(int position) {
		changdiptopxUtil.AdaptiveRelat(holder.TopImage, sizeUtils.MATCH,
				sizeUtils.listDynamicTopimageHeight);
		changdiptopxUtil.AdaptiveView(holder.TopHeadimage, sizeUtils.Linear,
				sizeUtils.listDynamicTopHeadimage,
				sizeUtils.listDynamicTopHeadimage, 0,
				sizeUtils.listDynamicTopHeadimageTop, sizeUtils.margintwenty, 0);
	}

	private void initTop(int position) {
		imagebitmap.display(holder.TopHeadimage, avatarurl);
		holder.TopHeadimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The same guard appears in most handlers. A fast repeat click is ignored. If a
				// menu was open, initfreash closes it and the click ends there. If the reply panel
				// is showing, the panel and keyboard are dismissed instead. Only otherwise does
				// the action run.
				if (!Utils.isFastDoubleClick()) {
					if (initfreash()) {
						if (replyLinear.getVisibility() == View.VISIBLE) {
							replyLinear.setVisibility(View.GONE);

							InputMethodManager manager = (InputMethodManager) context
									.getSystemService(context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(
									replyEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

							replyEdit.setHint("");
							replyEdit.setText("");
						} else {
							// 这里是头像点击
							Intent mIntent = new Intent(
									MyApplication.ACTION_OTHERTOUXIANG);
							// The header broadcast carries only the avatar url, unlike the row
							// avatar click, which also sends mid and truename.
							mIntent.putExtra("avatarurl", avatarurl);
							context.sendBroadcast(mIntent);
						}
					}
				}
			}
		});
	}

	// 初始化对应控件的宽和高
	private void dipinit(int _position) {
		// Sizes only the row widgets; the header row is sized by dipinitTop.
		if (_position > 0) {
			changdiptopxUtil.AdaptiveView(holder.imageView,
					sizeUtils.Linear, sizeUtils.listDynamicImage,
					sizeUtils.listDynamicImage, sizeUtils.marginten,
					sizeUtils.marginten, sizeUtils.marginten, 0);
			changdiptopxUtil.AdaptiveText(holder.userNameTextView,
					sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH,
					sizeUtils.WRAP, 0, sizeUtils.marginten,
					sizeUtils.marginten, 0);
			changdiptopxUtil.AdaptiveText(holder.descriptionTextView,
					sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH,
					sizeUtils.WRAP, 0, 0, sizeUtils.marginten, 0);
			changdiptopxUtil.AdaptiveLinear(holder.GridRelat,
					sizeUtils.MATCH,
					sizeUtils.listDynamicGridRelatHeight);
			changdiptopxUtil.AdaptiveText(holder.allText, sizeUtils.Linear,
					sizeUtils.textthirteen, sizeUtils.WRAP, sizeUtils.WRAP, 0,
					0, sizeUtils.marginten, sizeUtils.marginthree);
			changdiptopxUtil.AdaptiveText(holder.userTimeTextView,
					sizeUtils.textthirteen);
			changdiptopxUtil.AdaptiveText(holder.userDelTextView,
					sizeUtils.Linear, sizeUtils.textthirteen,
					sizeUtils.marginfourty, sizeUtils.WRAP);

			changdiptopxUtil.AdaptiveLinear(holder.MoreLinear,
					sizeUtils.listDynamicMoreLinearWidth,
					sizeUtils.listDynamicMoreLinearHeight);
			changdiptopxUtil.AdaptiveLinear(holder.headChat,
					sizeUtils.listDynamicDianzan,
					sizeUtils.listDynamicDianzan);
			changdiptopxUtil.AdaptiveLinear(holder.dianZan,
					sizeUtils.listDynamicDianzanWidth,
					sizeUtils.listDynamicDianzanHeight);
			changdiptopxUtil.AdaptiveText(holder.moreText, sizeUtils.Linear,
					sizeUtils.textfourteen,
					sizeUtils.listDynamicMoreTextWidth,
					sizeUtils.listDynamicMoreTextHeight, sizeUtils.marginten,
					sizeUtils.marginten, sizeUtils.marginten,
					sizeUtils.marginten);

			changdiptopxUtil.AdaptiveView(holder.ChatMainLinear,
					sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0,
					sizeUtils.marginten, sizeUtils.marginten);
			changdiptopxUtil.AdaptiveView(holder.ChatBackLinear,
					sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP,
					sizeUtils.marginten, sizeUtils.marginten,
					sizeUtils.marginten, sizeUtils.marginten);
			changdiptopxUtil.AdaptiveText(holder.ChatMoreText,
					sizeUtils.textfourteen);
			changdiptopxUtil.AdaptiveLinear(holder.chatProgressbar,
					sizeUtils.listDynamicChatProgressbar,
					sizeUtils.listDynamicChatProgressbar);

			changdiptopxUtil.AdaptiveView(holder.listLine, sizeUtils.Linear,
					sizeUtils.MATCH, sizeUtils.marginone, sizeUtils.marginten, 0,
					0, 0);
		}
	}

	private void init(final int position) {
		if (position > 0) {
			// chatBack takes the list index, so the adapter position is converted to it here.
			chatBack(position - 1);
			String data = Utils.getLateTime(arrayList.get(position - 1).addtime);

			holder.userTimeTextView.setText(data);
			// Only the exact string "1" counts as liked; any other value shows the default
			// drawable.
			if (arrayList.get(position - 1).is_like.equals("1")) {
				holder.dianZan.setBackgroundResource(R.drawable.praise_click);
			} else {
				holder.dianZan.setBackgroundResource(R.drawable.dianzan_bg);
			}

			imagebitmap.display(holder.imageView, arrayList
					.get(position - 1).avatar);

			holder.userNameTextView.setText(arrayList.get(position - 1).truename);

			String description = arrayList.get(position - 1).content;

			// The grid is hidden first so that a recycled row from a post with photos does not
			// keep showing them when this post has none.
			holder.GridRelat.setVisibility(View.GONE);
			if (arrayList.get(position - 1).photoUrl != null
					&& arrayList.get(position - 1).photoUrl.length > 0) {
				description = arrayList.get(position - 1).content;
				holder.GridRelat.setVisibility(View.VISIBLE);
				holder.allText.setVisibility(View.GONE);

				String[] picurl;

				// From three photos up, the count label appears and the grid gets only the first
				// three urls. With 5 photos the label reads 共5张 and urls 0 to 2 are shown; with 2
				// photos both are shown and the label stays hidden.
				if (arrayList.get(position - 1).photoUrl.length >= 3) {
					holder.allText.setVisibility(View.VISIBLE);
					holder.allText
							.setText("共" + arrayList.get(position - 1).photoUrl.length
									+ "张");
					picurl = new String[3];
					for (int i = 0; i < 3; i++) {
						picurl[i] = arrayList.get(position - 1).photoUrl[i];
					}
				} else {
					picurl = arrayList.get(position - 1).photoUrl;
				}

				// The three-or-fewer thumbnail urls are passed together with the post's full url
				// array and the shared image loader.
				ImageAdapter contentAdapter = new ImageAdapter(picurl, context,
						true,
						arrayList.get(position - 1).photoUrl, imagebitmap);
				holder.gridview.setAdapter(contentAdapter);
			}
			// The local description declared above shadows the field of the same name, so this
			// converts the current post's content.
			spannableString = FaceConversionUtil
					.getInstance().getExpressionString(context, description);
			holder.descriptionTextView.setText(spannableString);
		}
	}

	/**
	 * Rebuilds the reply area of one row from the post at list index _position; a row without
	 * replies leaves the whole reply block hidden.
	 */
	private void chatBack(int _position) {
		if (_position >= 0) {
			// A recycled row still holds the previous post's reply views, so they are cleared
			// before anything is added.
			holder.ChatBackLinear.removeAllViews();
			holder.ChatMainLinear.setVisibility(View.GONE);
			if (arrayList.get(_position).getChatlist() != null) {
				if (arrayList.get(_position).getChatlist().size() > 0) {
					holder.ChatMainLinear.setVisibility(View.VISIBLE);
					holder.chatProgressbar.setVisibility(View.GONE);

					// The "more" link only considers posts with at least five replies. With
					// totalPage 0 it always shows. Otherwise it hides once comPage reaches
					// totalPage: totalPage 3 with comPage 2 shows it, and comPage 3 hides it.
					if (arrayList.get(_position).getChatlist().size() >= 5) {
						// 说明需要加载数据
						// totalPage如果为0 没有加载 需要点击加载更多
						// totalPage 如果不为0 判断是否超过已加载次数
						if (arrayList.get(_position).totalPage == 0) {
							holder.ChatMoreText.setVisibility(View.VISIBLE);
							holder.ChatMoreText.setText("查看更多回复");
						} else {
							if (arrayList.get(_position).totalPage <= arrayList
									.get(_position).comPage) {
								holder.ChatMoreText.setVisibility(View.GONE);
							} else {
								holder.ChatMoreText.setVisibility(View.VISIBLE);
								holder.ChatMoreText.setText("查看更多回复");
							}
						}

					} else {
						holder.ChatMoreText.setVisibility(View.GONE);
					}
					// Replies are appended in list order, one TextView per reply, each wrapped in
					// its own LinearLayout.
					for (int i = 0; i < arrayList.get(_position).getChatlist()
							.size(); i++) {
						dipinitchat((chatBackMessage) arrayList.get(_position)
								.getChatlist().get(i), i, _position);
					}
				}
			}
		}
	}

	private void dipinitchat(final chatBackMessage chatBackMessage,
			final int i, final int _position) {

		username = chatBackMessage.truename;

		description = chatBackMessage.content;
		ChatContentText = new TextView(context);
		chatLinearAdd = new LinearLayout(context);
		// The wrapper takes the reply's id as its view id.
		chatLinearAdd.setId(chatBackMessage.id);
		chatLinearAdd.addView(ChatContentText);
		changdiptopxUtil.AdaptiveText(ChatContentText, sizeUtils.textfourteen);
		String str = username + ": " + description;
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Blue covers the name plus the colon, and gray covers the rest. For the name "Ann" with
		// the content "hi", the text is "Ann: hi": blue spans 0 to 4 ("Ann:") and gray spans 4 to
		// 7 (" hi").
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.blue)), 0, username.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.txt_gray)), username.length() + 1, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ChatContentText.setText(style);
		holder.ChatBackLinear.addView(chatLinearAdd);
	}

	/**
	 * Click listener bound to an adapter position. After the shared menu and reply-panel guard, it
	 * broadcasts ACTION_OTHERDETAIL with the post's uid, wid, truename and avatar.
	 */
	class LineListener implements OnClickListener {
		private int position;

		LineListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			if (!Utils.isFastDoubleClick()) {
				if (position > 0) {
					if (initfreash()) {
						if (replyLinear.getVisibility() == View.VISIBLE) {
							replyLinear.setVisibility(View.GONE);

							InputMethodManager manager = (InputMethodManager) context
									.getSystemService(context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(
									replyEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							replyEdit.setHint("");
							replyEdit.setText("");
						} else {
							// 详情
							Intent mIntent = new Intent(
									MyApplication.ACTION_OTHERDETAIL);
							mIntent.putExtra("uid",
									arrayList.get(position - 1).uid);
							mIntent.putExtra("wid",
									arrayList.get(position - 1).wid);
							mIntent.putExtra("truename",
									arrayList.get(position - 1).truename);
							mIntent.putExtra("avatarurl",
									arrayList.get(position - 1).avatar);
							context.sendBroadcast(mIntent);
						}
					}
				}
			}
		}
	}

	// 长按事件监听器
	class LineLongListener implements OnLongClickListener {
		private int position;

		LineLongListener(int pos) {
			position = pos;
		}

		/**
		 * Acts only on the viewer's own posts, where personInfo.uid equals the post's uid, and
		 * always returns true so the long press is consumed.
		 */
		@Override
		public boolean onLongClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				if (position > 0) {
					if (personInfo.uid.equals(arrayList.get(position - 1).uid)) {
						MyDialog myDialog = new MyDialog(context, v);
						myDialog.setMessage("您确定删除该记录?")
								.setLeftButton(
										context.getResources().getString(
												R.string.alert_dialog_ok),
										new ButtonClickListener() {

											@Override
											public boolean handleClick() {
												// The OK handler returns true only once the delete
												// broadcast is sent. Without a network connection it
												// shows the status-100 toast and returns false.
												boolean isclose = false;
												if (!Utils.isFastDoubleClick()) {
													if (Utils
															.getNetWorkStatus(context)) {
														Intent mIntent = new Intent(
																MyApplication.ACTION_DEL);
														mIntent.putExtra("wid",
																arrayList
																		.get(position - 1).wid);
														mIntent.putExtra("pos",
																(position - 1)
																		+ "");
														context.sendBroadcast(mIntent);
														isclose = true;
													} else {
														LoginUser
																.showToastByStatus(
																		context,
																		100);
													}
												}
												return isclose;
											}
										})
								.setRightButton(
										"取消",
										new ButtonClickListener() {
											@Override
											public boolean handleClick() {
												// Cancel returns true unless the tap is a fast
												// repeat.
												boolean isclose = !Utils
														.isFastDoubleClick();
												return isclose;
											}
										}).show();
						myDialog.setCanceledOnTouchOutside(true);
					}
				}
			}
			return true;
		}
	}

	private void clickinit(final int position) {
		if (position > 0) {
			// The delete label is shown on every bound row, and after the shared guard its click
			// broadcasts ACTION_DEL directly, with no confirmation dialog. The list index goes out
			// as a string.
			holder.userDelTextView.setVisibility(View.VISIBLE);
			holder.userDelTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						if (initfreash()) {
							if (replyLinear.getVisibility() == View.VISIBLE) {
								replyLinear.setVisibility(View.GONE);

								InputMethodManager manager = (InputMethodManager) context
										.getSystemService(context.INPUT_METHOD_SERVICE);
								manager.hideSoftInputFromWindow(
										replyEdit.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								replyEdit.setHint("");
								replyEdit.setText("");
							} else {
								Intent mIntent = new Intent(
										MyApplication.ACTION_DEL);
								mIntent.putExtra("wid",
										arrayList.get(position - 1).wid);
								mIntent.putExtra("pos", (position - 1) + "");
								context.sendBroadcast(mIntent);
							}
						}
					}
				}
			});

			holder.moreText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						// Records this row as the play position and toggles its menu flag. On the
						// redraw that follows, initMore shows the menu only for this row, and only
						// if the flag is now set.
						MyApplication.setPlayPos(position);
						if (arrayList.get(position - 1).isSelect) {
							arrayList.get(position - 1).isSelect = false;
						} else {
							arrayList.get(position - 1).isSelect = true;
						}
						if (replyLinear.getVisibility() == View.VISIBLE) {
							replyLinear.setVisibility(View.GONE);

							InputMethodManager manager = (InputMethodManager) context
									.getSystemService(context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(
									replyEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							replyEdit.setHint("");
							replyEdit.setText("");
						}
						DataSetChanged();
					}
				}
			});

			holder.ChatMoreText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						if (initfreash()) {
							if (replyLinear.getVisibility() == View.VISIBLE) {
								replyLinear.setVisibility(View.GONE);

								InputMethodManager manager = (InputMethodManager) context
										.getSystemService(context.INPUT_METHOD_SERVICE);
								manager.hideSoftInputFromWindow(
										replyEdit.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								replyEdit.setHint("");
								replyEdit.setText("");
							} else {
								// isFresh plus the play position make the redraw just below run
								// initMoreClick for this row, which swaps the "more" link for the
								// progress bar.
								arrayList.get(position - 1).isFresh = true;
								MyApplication.setPlayPos(position);
								DataSetChanged();
								Intent mIntent = new Intent(
										MyApplication.ACTION_OTHERMORE);
								mIntent.putExtra("uid",
										arrayList.get(position - 1).uid);
								mIntent.putExtra("wid",
										arrayList.get(position - 1).wid);
								mIntent.putExtra("arraypos",
										(position - 1) + "");
								// Requests the next reply page: with comPage 1, the extra sent is
								// "2".
								int comPage = arrayList.get(position - 1).comPage + 1;
								mIntent.putExtra("comPage", (comPage + ""));
								context.sendBroadcast(mIntent);
							}
						}
					}
				}
			});

			holder.dianzanLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						// Resetting the play position to 0 means the redraw closes any open menu.
						MyApplication.setPlayPos(0);
						Intent mIntent = new Intent(
								MyApplication.ACTION_OTHERDIANZAN);
						mIntent.putExtra("wid", arrayList.get(position - 1).wid);
						mIntent.putExtra("arraypos", (position - 1) + "");
						context.sendBroadcast(mIntent);
						DataSetChanged();
					}
				}
			});

			holder.ChatLinear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						MyApplication.setPlayPos(0);
						// Opens the reply panel with an empty box and the keyboard up. The
						// broadcast tells the host which post the reply belongs to.
						replyLinear.setVisibility(View.VISIBLE);
						replyEdit.setText("");
						replyEdit.setHint("");
						replyEdit.requestFocus();
						replyEdit.setFocusable(true);
						replyEdit.setFocusableInTouchMode(true);

						InputMethodManager manager = (InputMethodManager) context
								.getSystemService(context.INPUT_METHOD_SERVICE);
						manager.showSoftInput(replyEdit, 0);
						Intent mIntent = new Intent(
								MyApplication.ACTION_OTHERHUIFU);
						mIntent.putExtra("arraypos", (position - 1) + "");
						mIntent.putExtra("wid",
								arrayList.get(position - 1).wid);
						context.sendBroadcast(mIntent);
						DataSetChanged();
					}
				}
			});

			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						if (initfreash()) {
							if (replyLinear.getVisibility() == View.VISIBLE) {
								replyLinear.setVisibility(View.GONE);

								InputMethodManager manager = (InputMethodManager) context
										.getSystemService(context.INPUT_METHOD_SERVICE);
								manager.hideSoftInputFromWindow(
										replyEdit.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								replyEdit.setHint("");
								replyEdit.setText("");
							} else {
								// 这里是头像点击
								Intent mIntent = new Intent(
										MyApplication.ACTION_OTHERTOUXIANG);
								// The row avatar sends the poster's uid under the key "mid".
								mIntent.putExtra("mid",
										arrayList.get(position - 1).uid);
								mIntent.putExtra("truename",
										arrayList.get(position - 1).truename);
								mIntent.putExtra("avatarurl",
										arrayList.get(position - 1).avatar);
								context.sendBroadcast(mIntent);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Rows other than the play position get their menu flag cleared. For example, with play
	 * position 3, row 2's isSelect is reset while row 3 keeps its own. A play position of 0 clears
	 * every row it binds.
	 */
	private void initMore(int position) {
		// 先初始化所有的为未开启
		if (position > 0) {
			if (MyApplication.getPlayPos() == 0
					|| MyApplication.getPlayPos() != position) {
				arrayList.get(position - 1).isSelect = false;
			}
		}
		holder.MoreLinear.setVisibility(View.GONE);
		if (MyApplication.getPlayPos() != 0
				&& (MyApplication.getPlayPos() == position)) {
			// Since the play position equals position here, this reads the current row's own post.
			if (arrayList.get(MyApplication.getPlayPos() - 1).isSelect) {
				holder.MoreLinear.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * One-shot: it runs only on the redraw right after a "more replies" click. Clearing the play
	 * position and isFresh keeps later redraws from showing the loading bar again.
	 */
	private void initMoreClick(int position) {
		if (MyApplication.getPlayPos() != 0
				&& (MyApplication.getPlayPos() == position)) {
			if (arrayList.get(MyApplication.getPlayPos() - 1).isFresh) {
				MyApplication.setPlayPos(0);
				arrayList.get(position - 1).isFresh = false;
				holder.ChatMoreText.setVisibility(View.GONE);
				holder.chatProgressbar.setVisibility(View.VISIBLE);
			}
		}
	}

	// 若有已展开的菜单则收起并返回false
	private boolean initfreash() {
		// The play position is cleared even when this returns true, so the next redraw shows no
		// open menu. The search stops at the first open menu it finds, and true means the caller
		// may proceed.
		MyApplication.setPlayPos(0);
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).isSelect) {
				arrayList.get(i).isSelect = false;
				DataSetChanged();
				return false;
			}
		}
		return true;
	}

	/**
	 * The header uses only TopImage and TopHeadimage; every other field belongs to regular post
	 * rows.
	 */
	static class ViewHolder {
		private ImageView imageView;
		private TextView userNameTextView, descriptionTextView, allText,
				moreText, ChatMoreText;
		private RelativeLayout GridRelat;
		private GridView gridview;
		private TextView userTimeTextView;
		private TextView userDelTextView;
		private ImageView headChat;
		private LinearLayout ChatLinear;
		private ImageView dianZan;
		private LinearLayout dianzanLinear;
		private LinearLayout MoreLinear;
		private LinearLayout ChatMainLinear, ChatBackLinear;
		private ProgressBar chatProgressbar;
		private ImageView TopImage, TopHeadimage;
		private View listLine;
	}
}
