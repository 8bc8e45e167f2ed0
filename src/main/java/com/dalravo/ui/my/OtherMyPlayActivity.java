/*
 * Shows a refreshable list of feed posts for the user given by the mid, truename and avatarurl
 * extras, loaded page by page through RequestMessageManager. Adapter rows send broadcasts that
 * myReceiver turns into like, comment-page, delete, detail or avatar-view actions, first saving
 * the target post id in wid and its list index in arraypos. Server replies come back through
 * call(), which parses the JSON and edits arrayList in place at arraypos before telling the
 * adapter to redraw. The receiver is registered in onCreate and unregistered in onDestroy.
 * noNetOrFinish resets the pull indicators after each load, on pause and on resume.
 */
package com.dalravo.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.LoginUser;
import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.frame.utils.image.PictureViewActivity;
import com.frame.utils.refresh.RefreshListView;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.MyPalyOtherAdapter;
import com.dalravo.frame.bean.FriendDynamicPo;
import com.dalravo.frame.bean.chatBackMessage;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing UICallback lets RequestMessageManager deliver every request result to call(), keyed
 * by a RequestDistribute mission constant.
 */
public class OtherMyPlayActivity extends TongjiActivity implements RequestMessageManager.UICallback
{

	private RelativeLayout myPlayNameHeadRelat;
	private TextView myPlayText;
	private LinearLayout myPlayBackLinear;
	private LinearLayout myPlayAddLinear;
	private Button myPlayBackButton;
	private Button myPlayAddButton;
	private RefreshListView myPlayListview;

	private LinearLayout replyLinear;
	private EditText replyEdit;
	private TextView replyText;
	private InputMethodManager manager;

	/**
	 * Index into arrayList of the post that the latest like, reply, comment-page or delete action
	 * targets; call() reads it when the matching reply arrives.
	 */
	private int arraypos;

	private RequestMessageManager requestMessageManager;
	private ArrayList<FriendDynamicPo> arrayList = new ArrayList<FriendDynamicPo>();
	private MyPalyOtherAdapter adapter;
	private FriendDynamicPo friendDynamicPo;
	/**
	 * One-based number of the next feed page to request; reset to 1 on refresh and incremented
	 * after each successfully parsed page.
	 */
	private int Page = 1;
	private int pageSize = 10;

	/**
	 * True when no further page is expected. It stays true unless a page comes back full, and
	 * ChangeMode turns it into the pull-load setting.
	 */
	private boolean isfalse = true;

	/**
	 * Comment page number as sent by the adapter's broadcast, passed through unchanged to
	 * requestWeiboComment.
	 */
	private String comPage;

	/**
	 * Number of comments fetched per comment page.
	 */
	private String comPageSize = "5";

	/**
	 * Id of the post the pending action targets; the success branches in call() clear it back to
	 * empty.
	 */
	private String wid = "";
	private String personuid = "";
	private String mid = "";
	private String truename = "";
	private String avatarurl = "";
	private String weibo_background = "";

	/**
	 * Dispatches the adapter's row broadcasts by action. The position extras arrive as strings and
	 * must parse as decimal indexes into arrayList.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Like: stores the target and sends the like request at once; the
			// MISSION_GET_WEIBOLIKE_URL reply then sets is_like on arrayList[arraypos].
			if (action.trim().equals(MyApplication.ACTION_OTHERDIANZAN))
			{
				wid = intent.getStringExtra("wid");
				arraypos = Integer.parseInt(intent.getStringExtra("arraypos"));
				if (Utils.getNetWorkStatus(context))
				{
					requestMessageManager.requestWeiboLike(personInfo.uid, wid);
				}
				else
				{
					Utils.show(context,
							context.getResources().getString(R.string.no_net_show));
				}
			}
			else if (action.trim().equals(MyApplication.ACTION_OTHERHUIFU))
			{
				// Reply only records the target post here; the comment is sent later when
				// replyText is clicked, using this wid and arraypos.
				wid = intent.getStringExtra("wid");
				arraypos = Integer.parseInt(intent.getStringExtra("arraypos"));
			}
			else if (action.trim().equals(MyApplication.ACTION_OTHERMORE))
			{
				// Loads another page of comments for one post; the reply appends them to that
				// post's chat list at arraypos.
				personuid = intent.getStringExtra("uid");
				wid = intent.getStringExtra("wid");
				comPage = intent.getStringExtra("comPage");
				arraypos = Integer.parseInt(intent.getStringExtra("arraypos"));
				Log.i("lo", arraypos + "");
				if (Utils.getNetWorkStatus(context))
				{
					requestMessageManager.requestWeiboComment(personuid, wid, comPage,
							comPageSize);
				}
				else
				{
					Utils.show(context, context.getResources()
							.getString(R.string.no_net_show));
				}

			}
			else if (action.trim().equals(MyApplication.ACTION_OTHERDETAIL))
			{
				// Detail opens MyPlayDetailActivity with the same four extras that the item-click
				// listener passes.
				personuid = intent.getStringExtra("uid");
				wid = intent.getStringExtra("wid");
				Intent mIntent = new Intent(OtherMyPlayActivity.this,
						MyPlayDetailActivity.class);
				mIntent.putExtra("personuid", personuid);
				mIntent.putExtra("wid", wid);
				mIntent.putExtra("truename", truename);
				mIntent.putExtra("avatarurl", avatarurl);
				startActivity(mIntent);
			}
			else if (action.trim().equals(MyApplication.ACTION_DEL))
			{
				// This action reads its index from the "pos" extra rather than "arraypos".
				wid = intent.getStringExtra("wid");
				arraypos = Integer.parseInt(intent.getStringExtra("pos"));
				final MyDialog myDialog = new MyDialog(context, myPlayListview);
				myDialog.setMessage("您确定删除该记录?")
						.setLeftButton(getResources().getString(R.string.alert_dialog_ok),
								new MyDialog.ButtonClickListener()
								{
									@Override
									public boolean handleClick()
									{
										if (!Utils.isFastDoubleClick())
										{
											if (!Utils
													.getNetWorkStatus(OtherMyPlayActivity.this))
											{
												LoginUser.showToastByStatus(
														OtherMyPlayActivity.this, 100);
											}
											else if (Utils.getNetWorkStatus(OtherMyPlayActivity.this))
											{
												requestMessageManager
														.requestDelMyWeibo(
																personInfo.uid, wid);
											}
											else
											{
												Utils.show(
														OtherMyPlayActivity.this,
														getResources()
																.getString(
																		R.string.no_net_show));
											}

										}
										return false;
									}
								}).setRightButton("取消", new MyDialog.ButtonClickListener()
						{
							@Override
							public boolean handleClick()
							{
								if (!Utils.isFastDoubleClick())
								{
								}
								return false;
							}
						}).show();
				myDialog.setCanceledOnTouchOutside(true);
			}
			else if (action.trim().equals(MyApplication.ACTION_OTHERTOUXIANG))
			{
				// The picture viewer reads its images from MyApplication, so a one-element array
				// is set with position 0 before the start.
				String url = intent.getStringExtra("avatarurl");
				Intent intent2 = new Intent(OtherMyPlayActivity.this,
						PictureViewActivity.class);
				String imageUrls[] = new String[1];
				imageUrls[0] = url;
				MyApplication.setImageUrls(imageUrls);
				MyApplication.setPagerPosition(0);
				OtherMyPlayActivity.this.startActivity(intent2);
			}
			// Stops an ordered broadcast from going on to lower-priority receivers once this
			// activity has handled it.
			abortBroadcast();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the request manager must exist before the receiver can fire, and the
		// extras must be read before init() uses truename, avatarurl and mid.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplay_activity);
		requestMessageManager = RequestMessageManager.instance(this, this);
		sizeUtils.initMyPlay();
		registerBoradcastReceiver();
		Intent intent = getIntent();
		mid = intent.getStringExtra("mid");
		truename = intent.getStringExtra("truename");
		avatarurl = intent.getStringExtra("avatarurl");
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid()
	{
		myPlayNameHeadRelat = (RelativeLayout) this
				.findViewById(R.id.myplay_name_head_relat);
		myPlayText = (TextView) this.findViewById(R.id.myplay_text);
		myPlayBackLinear = (LinearLayout) this.findViewById(R.id.myplay_back_linear);
		myPlayAddLinear = (LinearLayout) this.findViewById(R.id.myplay_add_linear);
		myPlayBackButton = (Button) this.findViewById(R.id.myplay_back_button);
		myPlayAddButton = (Button) this.findViewById(R.id.myplay_add_button);
		myPlayListview = (RefreshListView) this.findViewById(R.id.myplay_listview);
		replyLinear = (LinearLayout) this.findViewById(R.id.myplay_list_reply_linear);
		replyEdit = (EditText) this.findViewById(R.id.myplay_list_reply_edit);
		replyText = (TextView) this.findViewById(R.id.myplay_list_reply_text);
	}

	/**
	 * Scales the header, buttons and reply bar from the dip sizes in sizeUtils to pixels.
	 */
	private void dipinit()
	{
		changdiptopxUtil.AdaptiveLinear(myPlayNameHeadRelat, sizeUtils.MATCH,
				sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myPlayText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveRelat(myPlayBackLinear, sizeUtils.btnLeftTopWidth,
				sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myPlayBackButton, sizeUtils.backWidth,
				sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveView(myPlayAddButton, sizeUtils.Linear,
				sizeUtils.myplayAddButton, sizeUtils.myplayAddButton,
				sizeUtils.marginfifteen, 0, sizeUtils.marginfifteen, 0);

		changdiptopxUtil.AdaptiveText(replyEdit, sizeUtils.Linear, sizeUtils.textfifteen,
				sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginfifteen,
				sizeUtils.marginseven, sizeUtils.marginfifteen, sizeUtils.marginseven);
		// Lets the reply box grow between a minimum and a maximum height, both converted from dip
		// to px.
		replyEdit.setMinHeight(changdiptopxUtil.dip2px(sizeUtils.EditMinheight));
		replyEdit.setMaxHeight(changdiptopxUtil.dip2px(sizeUtils.EditMaxheight));
		changdiptopxUtil.AdaptiveText(replyText, sizeUtils.Linear, sizeUtils.textfifteen,
				sizeUtils.WRAP, sizeUtils.MATCH, 0, 0, sizeUtils.marginfifteen, 0);
	}

	/**
	 * Pull-load stays off until the first reply proves a full page came back.
	 */
	private void init()
	{
		myPlayListview.setPullRefreshEnable(true);
		myPlayListview.setPullLoadEnable(false);
		myPlayText.setText(truename);
		myPlayAddButton.setVisibility(View.GONE);
		// Closes a reply panel left open, hiding the keyboard first.
		if (replyLinear.getVisibility() == View.VISIBLE)
		{
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			replyLinear.setVisibility(View.GONE);
		}
		Page = 1;
		// The adapter is handed this same arrayList, so every later add, remove or clear is
		// followed by adapter.DataSetChanged().
		adapter = new MyPalyOtherAdapter(this, arrayList, replyLinear, replyEdit,
				avatarurl, weibo_background, personInfo);
		myPlayListview.setAdapter(adapter);
		if (!Utils.getNetWorkStatus(this))
		{
			LoginUser.showToastByStatus(this, 100);
		}
		else
		{
			arrayList.clear();
			requestMessageManager.requestWeibo(personInfo.uid, Page + "", pageSize + "",
					"2", mid);
		}
	}

	/**
	 * Back is handled in two steps: an open reply panel is closed and the keyboard hidden; only
	 * when the panel is gone does the activity finish.
	 */
	private void finishback()
	{
		if (replyLinear.getVisibility() == View.VISIBLE)
		{
			replyLinear.setVisibility(View.GONE);
			manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			finish();
		}
	}

	private void clickinit()
	{
		myPlayBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!Utils.isFastDoubleClick())
				{
					finishback();
				}
			}
		});

		myPlayBackLinear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!Utils.isFastDoubleClick())
				{
					finishback();
				}
			}
		});

		myPlayAddButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				if (!Utils.isFastDoubleClick())
				{
					Intent intent = new Intent(OtherMyPlayActivity.this,
							MyPlayAddActivity.class);
					startActivity(intent);
				}
			}
		});

		myPlayAddLinear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				if (!Utils.isFastDoubleClick())
				{
					Intent intent = new Intent(OtherMyPlayActivity.this,
							MyPlayAddActivity.class);
					startActivity(intent);
				}
			}
		});

		myPlayListview.setRefreshListViewListener(new RefreshListView.IRefreshListViewListener()
		{

			@Override
			public void onRefresh()
			{
				// isRefreshing keeps a refresh and a load-more from running together;
				// noNetOrFinish clears it when a load ends.
				if (!isRefreshing)
				{
					isRefreshing = true;
					getData();
				}
			}

			@Override
			public void onLoadMore()
			{
				if (!isRefreshing)
				{
					// Pull-refresh is off while a next page loads and comes back on in
					// noNetOrFinish.
					myPlayListview.setPullRefreshEnable(false);
					isRefreshing = true;
					getMoreData();
				}
			}
		});

		replyText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!Utils.isFastDoubleClick())
				{
					if (!Utils.getNetWorkStatus(OtherMyPlayActivity.this))
					{
						noNetOrFinish();
						LoginUser.showToastByStatus(OtherMyPlayActivity.this, 100);
					}
					else
					{
						// Sends the trimmed text as a comment on the post chosen by the last reply
						// broadcast.
						requestMessageManager.requestAddWeiboComment(personInfo.uid, wid,
								replyEdit.getText().toString().trim());
					}
				}
			}
		});

		replyEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Back in the reply box closes the panel on key-down and returns true on key-up as
				// well, so the activity never sees that key.
				if (v.equals(replyEdit) && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						finishback();
					}
					return true;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DEL)
				{
					// Delete is passed to the EditText directly and consumed, so the listener's
					// own handling does not swallow it.
					replyEdit.requestFocus();// 获取焦点
					replyEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					return true;
				}
				return false;
			}
		});

		myPlayListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position,
					long id)
			{
				// The list has two rows before the data, so position 2 maps to arrayList index 0;
				// positions 0 and 1 are ignored.
				if (!Utils.isFastDoubleClick() && position > 1)
				{
					personuid = arrayList.get(position - 2).uid;
					wid = arrayList.get(position - 2).wid;
					Intent intent = new Intent(OtherMyPlayActivity.this,
							MyPlayDetailActivity.class);
					intent.putExtra("personuid", personuid);
					intent.putExtra("wid", wid);
					intent.putExtra("truename", truename);
					intent.putExtra("avatarurl", avatarurl);
					startActivity(intent);
				}

			}
		});

		myPlayListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> listview, View view,
					final int position, long id)
			{
				if (Utils.isFastDoubleClick())
				{
					return false;
				}
				else
				{
					if (position > 1)
					{
						// Only posts whose uid equals personInfo.uid open the delete dialog; every
						// handled long-click returns true so no click follows it.
						if (personInfo.uid.equals(arrayList.get(position - 2).uid))
						{
							delDialog(view, position);
						}
						else
						{
							return true;
						}
					}
				}
				return true;
			}
		});

	}

	/**
	 * position is the list-view position; the confirm handler shifts it by two to find the post
	 * and stores that index in arraypos for the delete reply.
	 */
	private void delDialog(View view, final int position)
	{
		final MyDialog myDialog = new MyDialog(this, view);
		myDialog.setMessage("您确定删除该记录?")
				.setLeftButton(getResources().getString(R.string.alert_dialog_ok),
						new MyDialog.ButtonClickListener()
						{
							@Override
							public boolean handleClick()
							{
								if (!Utils.isFastDoubleClick())
								{
									if (!Utils
											.getNetWorkStatus(OtherMyPlayActivity.this))
									{
										LoginUser.showToastByStatus(
												OtherMyPlayActivity.this, 100);
									}
									else
									{
										wid = arrayList.get(position - 2).wid;
										arraypos = position - 2;
										if (Utils.getNetWorkStatus(OtherMyPlayActivity.this))
										{
											requestMessageManager.requestDelMyWeibo(
													personInfo.uid, wid);
										}
										else
										{
											Utils.show(
													OtherMyPlayActivity.this,
													getResources()
															.getString(
																	R.string.no_net_show));
										}
										// Returns true only when a delete request path ran; a fast
										// double click or no network returns false.
										return true;
									}
								}
								return false;
							}
						}).setRightButton("取消", new MyDialog.ButtonClickListener()
				{
					@Override
					public boolean handleClick()
					{
						// Cancel returns true unless the tap counts as a fast double click.
						return !Utils.isFastDoubleClick();
					}
				}).show();
		myDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Listens for the six actions that myReceiver handles; paired with unregisterReceiver in
	 * onDestroy.
	 */
	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MyApplication.ACTION_OTHERDIANZAN);
		myIntentFilter.addAction(MyApplication.ACTION_OTHERHUIFU);
		myIntentFilter.addAction(MyApplication.ACTION_OTHERMORE);
		myIntentFilter.addAction(MyApplication.ACTION_OTHERDETAIL);
		myIntentFilter.addAction(MyApplication.ACTION_DEL);
		myIntentFilter.addAction(MyApplication.ACTION_OTHERTOUXIANG);
		registerReceiver(myReceiver, myIntentFilter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed and routed to finishback, whether or not a focused window
		// exists; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null)
		{
			finishback();
			return true;
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				finishback();
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}

		return true;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Receiver removal is paired with the registration made in onCreate.
		adapter.finishbitmap();
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Passes this activity to RequestMessageManager.instance again on resume, before any new
		// request is sent.
		sizeUtils.initMyPlay();
		requestMessageManager = RequestMessageManager.instance(this, this);
		if (myPlayListview != null)
		{
			noNetOrFinish();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Clears any running refresh indicator and the isRefreshing flag when the screen leaves
		// the foreground.
		if (myPlayListview != null)
		{
			noNetOrFinish();
		}
	}

	/**
	 * Every reply is an ArrayList of strings: index 0 is a status where "1" means success, and
	 * index 1 is the JSON body. On any other status or a parse error the list is left unchanged,
	 * but the adapter is still told to redraw where the case does so.
	 */
	@Override
	public void call(short MISSION, Object object)
	{
		JSONObject jsonObject;
		JSONArray jsonArray;
		switch (MISSION)
		{

		case RequestDistribute.MISSION_GET_WEIBO_URL:
		{
			// Assumes no next page until a full page is parsed; the indicators are stopped first
			// so they clear even when the reply fails.
			isfalse = true;
			noNetOrFinish();
			adapter.DataSetChanged();
			if (object != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> arrayList2 = (ArrayList<String>) object;
				if (arrayList2 != null && arrayList2.size() > 0)
				{
					if (arrayList2.get(0).toString().trim().equals("1"))
					{
						try
						{
							jsonObject = new JSONObject(arrayList2.get(1));
							JSONObject object2;
							object2 = new JSONObject(jsonObject.getString("data"));
							if (object2.has("weibo_background"))
							{
								weibo_background = object2.getString("weibo_background");
							}
							else
							{
								weibo_background = "";
							}
							jsonArray = new JSONArray(object2.getString("list"));
							// With pageSize 10, a page of 10 items enables load-more and a page of
							// 4 disables it; either way Page advances, for example from 1 to 2.
							if (jsonArray.length() >= pageSize)
							{
								isfalse = false;
							}
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject object3 = new JSONObject(jsonArray.get(i)
										.toString());
								friendDynamicPo = new FriendDynamicPo(object3);
								arrayList.add(friendDynamicPo);
							}
							// Page grows only after the whole list parsed; a JSONException skips
							// it, so the same page is asked for again.
							Page++;
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			// Applies the load-more setting from isfalse.
			ChangeMode(isfalse);
			LoginUser.ReLoginUser(OtherMyPlayActivity.this);
		}
			break;
		case RequestDistribute.MISSION_GET_WEIBOCOMMENT_URL:
		{
			if (object != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> arrayList2 = (ArrayList<String>) object;
				if (arrayList2 != null && arrayList2.size() > 0)
				{
					if (arrayList2.get(0).toString().trim().equals("1"))
					{
						try
						{
							jsonObject = new JSONObject(arrayList2.get(1));
							JSONObject object2;
							object2 = new JSONObject(jsonObject.getString("data"));
							// The server's page and total_page are stored on the post so the
							// adapter can tell whether more comment pages remain.
							String total_page = object2.getString("total_page");
							String page = object2.getString("page");
							jsonArray = new JSONArray(object2.getString("list"));
							wid = "";
							personuid = "";
							arrayList.get(arraypos).comPage = Integer.parseInt(page);
							arrayList.get(arraypos).totalPage = Integer
									.parseInt(total_page);
							if (jsonArray.length() > 0)
							{
								for (int i = 0; i < jsonArray.length(); i++)
								{
									chatBackMessage chatBackMessage = new chatBackMessage(
											jsonArray.getJSONObject(i));
									arrayList.get(arraypos).getChatlist()
											.add(chatBackMessage);
								}
								// Comments are kept sorted by descending id after every append.
								Collections.sort(arrayList.get(arraypos).getChatlist(),
										new ComparatorUser());
							}
							LoginUser.message = jsonObject.getString("msg");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}

			}
			adapter.DataSetChanged();
			LoginUser.ReLoginUser(OtherMyPlayActivity.this);
		}
			break;
		case RequestDistribute.MISSION_GET_ADDWEIBOCOMMENT_URL:
		{
			if (object != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> arrayList2 = (ArrayList<String>) object;
				if (arrayList2 != null && arrayList2.size() > 0)
				{
					if (arrayList2.get(0).toString().trim().equals("1"))
					{
						try
						{
							jsonObject = new JSONObject(arrayList2.get(1));
							wid = "";
							personuid = "";
							replyLinear.setVisibility(View.GONE);
							manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							manager.hideSoftInputFromWindow(replyEdit.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							chatBackMessage chatBackMessage = new chatBackMessage();
							// The new local comment takes an id one above the current head, which
							// is the highest because the list is sorted descending: ids 7, 5, 3
							// give 8. An empty list starts at 1.
							if (arrayList.get(arraypos).getChatlist().size() <= 0)
							{
								chatBackMessage.id = 1;
							}
							else
							{
								chatBackMessage.id = arrayList.get(arraypos).getChatlist()
										.get(0).id + 1;
							}
							chatBackMessage.content = replyEdit.getText().toString();
							chatBackMessage.truename = personInfo.truename;
							arrayList.get(arraypos).getChatlist().add(chatBackMessage);
							Collections.sort(arrayList.get(arraypos).getChatlist(),
									new ComparatorUser());
							LoginUser.message = jsonObject.getString("msg");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			adapter.DataSetChanged();
			LoginUser.ReLoginUser(OtherMyPlayActivity.this);
		}
			break;
		case RequestDistribute.MISSION_GET_WEIBOLIKE_URL:
		{
			if (object != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> arrayList2 = (ArrayList<String>) object;
				if (arrayList2 != null && arrayList2.size() > 0)
				{
					if (arrayList2.get(0).toString().trim().equals("1"))
					{
						try
						{
							jsonObject = new JSONObject(arrayList2.get(1));
							// The like flag is set only when msg is exactly 成功; any other msg sets
							// it to "0".
							if (jsonObject.getString("msg").trim().equals("成功"))
							{
								arrayList.get(arraypos).is_like = "1";
							}
							else
							{
								arrayList.get(arraypos).is_like = "0";
							}
							wid = "";
							personuid = "";
							LoginUser.message = jsonObject.getString("msg");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(OtherMyPlayActivity.this);
		}
			break;
		case RequestDistribute.MISSION_GET_DELMYWEIBO_URL:

		{
			if (object != null)
			{
				@SuppressWarnings("unchecked")
				ArrayList<String> arrayList2 = (ArrayList<String>) object;
				if (arrayList2 != null && arrayList2.size() > 0)
				{
					if (arrayList2.get(0).toString().trim().equals("1"))
					{
						try
						{
							jsonObject = new JSONObject(arrayList2.get(1));
							// Removes the post at arraypos, which the delete dialog or the delete
							// broadcast set before the request.
							arrayList.remove(arraypos);
							adapter.DataSetChanged();
							wid = "";
							personuid = "";
							LoginUser.message = jsonObject.getString("msg");
							// Raises the application-wide refresh flag after a delete.
							MyApplication.setNeedrefresh(true);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(OtherMyPlayActivity.this);
		}
		}
	}

	/**
	 * Full refresh: clears the list, resets Page to 1 and asks for the first page again; pull-load
	 * stays off until the reply decides.
	 */
	private void getData()
	{
		myPlayListview.setPullLoadEnable(false);
		if (!Utils.getNetWorkStatus(this))
		{
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		}
		else
		{
			arrayList.clear();
			adapter.DataSetChanged();
			myPlayListview.setRefreshTime(Utils.refreshTime(this));
			isLoc = true;
			Page = 1;
			requestMessageManager.requestWeiboNoDialog(personInfo.uid, Page + "",
					pageSize + "", "2", mid);
		}
	}

	/**
	 * Ends both pull states, allows pull-refresh again and clears isRefreshing. It is called after
	 * each load result and on every no-network exit.
	 */
	private void noNetOrFinish()
	{
		myPlayListview.setPullRefreshEnable(true);
		myPlayListview.stopRefresh();
		myPlayListview.stopLoadMore();
		isRefreshing = false;
		myPlayListview.stopViewShowHead();
	}

	/**
	 * Requests the page currently held in Page; call() appends the result and increments Page.
	 */
	private void getMoreData()
	{
		if (!Utils.getNetWorkStatus(this))
		{
			noNetOrFinish();
			LoginUser.showToastByStatus(this, 100);
		}
		else
		{
			myPlayListview.setRefreshTime(Utils.refreshTime(this));
			requestMessageManager.requestWeiboNoDialog(personInfo.uid, Page + "",
					pageSize + "", "2", mid);
		}
	}

	/**
	 * A true argument means no more pages, so pull-load is turned off; false turns it on.
	 */
	private void ChangeMode(boolean _isfalse)
	{
		if (_isfalse)
		{
			myPlayListview.setPullLoadEnable(false);
		}
		else
		{
			myPlayListview.setPullLoadEnable(true);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Orders comments by descending id: first 3 and second 7 return 4, so 7 sorts ahead of 3.
	 */
	class ComparatorUser implements Comparator<chatBackMessage>
	{
		@Override
		public int compare(chatBackMessage first,
				chatBackMessage second)
		{ // 降序排序
			return second.id - first.id;
		}
	}
}
