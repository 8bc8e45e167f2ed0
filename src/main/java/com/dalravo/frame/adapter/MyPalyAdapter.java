/*
 * Drives a two-kind list. Row 0 is a header with the profile picture from personInfo, and every
 * later row shows entry position-1 of arrayList: avatar, name, relative time, text, up to three
 * photos, like state and replies. Most taps do not act here. They broadcast an Intent carrying a
 * MyApplication action plus ids, and they show or hide the host's reply bar (replyLinear and
 * replyEdit). Which row shows its "more" panel or a reply-loading spinner depends on the global
 * play position in MyApplication together with each entry's isSelect and isFresh flags. The
 * helpers read the shared holder field, so they only work right after getView has assigned it.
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

/**
 * Entry rows are found at position-1 in the list, because the header takes position 0.
 */
public class MyPalyAdapter extends BaseAdapter {
  /**
   * The constructor replaces this with the caller's list reference, so flag changes made here are
   * seen by the caller and by any receivers that share it.
   */
  private ArrayList<FriendDynamicPo> arrayList = new ArrayList<FriendDynamicPo>();
  private LinearLayout replyLinear;
  private EditText replyEdit;
  private Context context;
  private LayoutInflater mInflater;
  /**
   * Overwritten on each bind; holds only the text of the last bound row.
   */
  private SpannableString spannableString;
  private ChangdiptopxUtil changdiptopxUtil;
  private ViewSizeUtils sizeUtils;
  /**
   * This and ChatContentText keep only the last reply views created by dipinitchat; every reply
   * gets fresh ones.
   */
  private LinearLayout chatLinearAdd;
  private TextView ChatContentText;
  /**
   * Set by getView before any helper runs, and read by every helper instead of being passed in, so
   * a helper called at any other time would touch whichever row was bound last.
   */
  private ViewHolder holder;
  private LineListener lineListener;
  private FinalBitmap imagebitmap;
  private PersonInfo personInfo;
  /**
   * This and description are overwritten for each reply while the reply line is being built.
   */
  private String username;
  private String description;
  /**
   * The sizes for this screen must be loaded into sizeUtils before getView reads them. One image
   * loader per adapter displays all avatars and is handed on to each photo grid.
   */
  public MyPalyAdapter(Context _context, ArrayList<FriendDynamicPo> _ArrayList, LinearLayout _replyLinear, EditText _replyEdit, PersonInfo _personInfo) {
    this.context = _context;
    changdiptopxUtil = new ChangdiptopxUtil(_context);
    sizeUtils = new ViewSizeUtils(_context);
    sizeUtils.initMyFriendDynamicAdapter();
    mInflater = LayoutInflater.from(_context);
    arrayList = _ArrayList;
    replyLinear = _replyLinear;
    replyEdit = _replyEdit;
    imagebitmap = FinalBitmap.create(_context);
    personInfo = _personInfo;
  }

  /**
   * Frees the image loader's memory cache; the host calls it when the list is no longer shown.
   */
  public void finishbitmap() {
    if (imagebitmap != null) {
      imagebitmap.clearMemoryCache();
    }
  }

  /**
   * Gives the anonymous listeners one short name for refreshing the whole list.
   */
  public void DataSetChanged() {
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // One extra row for the header. A null list still yields the header row alone.
    return arrayList == null ? 1 : arrayList.size() + 1;
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself rather than an entry.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  // Row 0 is the profile header; the other rows show arrayList entries shifted by one.
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The header is inflated anew on every call and gets no tag, so it is never reused as a
    // header.
    if (position == 0) {
      convertView = mInflater.inflate(R.layout.list_item_myplay_top, parent, false);
      holder = new ViewHolder();
      holder.TopImage = (ImageView) convertView.findViewById(R.id.list_item_myplay_top_image);
      holder.TopHeadimage = (ImageView) convertView.findViewById(R.id.list_item_myplay_top_headimage);
      dipinitTop(position);
      initTop(position);
    } else {
      // A recycled view may be the header layout, which carries no ViewHolder tag. It is found by
      // its top-image id and thrown away so that an entry layout gets inflated.
      if (convertView != null) {
        if (convertView.findViewById(R.id.list_item_myplay_top_image) != null) {
          convertView = null;
        }
      }
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.list_item_myplay, parent, false);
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
        holder.ChatLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_head_chat_linear);
        holder.dianZan = (ImageView) convertView.findViewById(R.id.list_item_myplay_dianzan);
        holder.dianzanLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_dianzan_linear);
        holder.MoreLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_more_linear);
        holder.ChatMainLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_chat_main_linear);
        holder.ChatBackLinear = (LinearLayout) convertView.findViewById(R.id.list_item_myplay_chat_back_linear);
        holder.ChatMoreText = (TextView) convertView.findViewById(R.id.list_item_myplay_chat_more_text);
        holder.chatProgressbar = (ProgressBar) convertView.findViewById(R.id.list_item_myplay_chat_progressbar);
        holder.listLine = convertView.findViewById(R.id.list_item_friends_myplay_line);
        // Sizing runs only on a fresh inflate; a recycled view keeps the sizes it was given then.
        dipinit(position);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Binding runs on every call, recycled or not. The order matters: initMore reads the play
      // position before initMoreClick may reset it to 0.
      if (position > 0) {
        init(position);
        clickinit(position);
        initMore(position);
        initMoreClick(position);
        // A new listener per bind, so the captured position always matches the row now shown.
        lineListener = new LineListener(position);
        convertView.setOnClickListener(lineListener);
      }
    }
    return convertView;
  }
  /**
   * Handles a tap on a whole entry row. It first closes any open "more" panel (initfreash); if one
   * was open the tap ends there. Otherwise an open reply bar is closed and cleared, and only when
   * the bar was already hidden is ACTION_DETAIL broadcast with the entry's uid, wid, name and
   * avatar.
   */
  class LineListener implements View.OnClickListener {
    private int position;
    LineListener(int pos) {
      position = pos;
    }
    @Override
    public void onClick(View v) {
      // Repeated quick taps are dropped so that a single touch does not broadcast twice.
      if (Utils.isFastDoubleClick()) {
        return;
      }
      if (position > 0) {
        boolean isfresh = initfreash();
        if (isfresh) {
          if (replyLinear.getVisibility() == View.VISIBLE) {
            replyLinear.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            replyEdit.setHint("");
            replyEdit.setText("");
          } else {
            Intent mIntent = new Intent(MyApplication.ACTION_DETAIL);
            mIntent.putExtra("uid", arrayList.get(position - 1).uid);
            mIntent.putExtra("wid", arrayList.get(position - 1).wid);
            mIntent.putExtra("truename", arrayList.get(position - 1).truename);
            mIntent.putExtra("avatarurl", arrayList.get(position - 1).avatar);
            context.sendBroadcast(mIntent);
          }
        }
      }
    }
  }
  /**
   * Converts the header image sizes and margins to pixels for this screen via changdiptopxUtil.
   */
  private void dipinitTop(int position) {
    changdiptopxUtil.AdaptiveRelat(holder.TopImage, sizeUtils.MATCH, sizeUtils.listDynamicTopimageHeight);
    changdiptopxUtil.AdaptiveView(holder.TopHeadimage, sizeUtils.Linear, sizeUtils.listDynamicTopHeadimage, sizeUtils.listDynamicTopHeadimage, 0, sizeUtils.listDynamicTopHeadimageTop, sizeUtils.margintwenty, 0);
  }
  /**
   * Loads the profile avatar and makes a tap on it broadcast ACTION_TOUXIANG with the profile's
   * uid under "mid". It closes an open panel or reply bar first, in the same way as a row tap.
   */
  private void initTop(int position) {
    imagebitmap.display(holder.TopHeadimage, personInfo.avatar);
    holder.TopHeadimage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
          return;
        }
        boolean isfresh = initfreash();
        if (isfresh) {
          if (replyLinear.getVisibility() == View.VISIBLE) {
            replyLinear.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            replyEdit.setHint("");
            replyEdit.setText("");
          } else {
            Intent mIntent = new Intent(MyApplication.ACTION_TOUXIANG);
            mIntent.putExtra("mid", personInfo.uid);
            mIntent.putExtra("truename", personInfo.truename);
            mIntent.putExtra("avatarurl", personInfo.avatar);
            context.sendBroadcast(mIntent);
          }
        }
      }
    });
  }
  /**
   * Sets pixel sizes, text sizes and margins for every view of a newly inflated entry row, using
   * values from sizeUtils.
   */
  private void dipinit(int _position) {
    if (_position > 0) {
      changdiptopxUtil.AdaptiveView(holder.imageView, sizeUtils.Linear, sizeUtils.listDynamicImage, sizeUtils.listDynamicImage, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, 0);
      changdiptopxUtil.AdaptiveText(holder.userNameTextView, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginten, sizeUtils.marginten, 0);
      changdiptopxUtil.AdaptiveText(holder.descriptionTextView, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, 0);
      changdiptopxUtil.AdaptiveLinear(holder.GridRelat, sizeUtils.MATCH, sizeUtils.listDynamicGridRelatHeight);
      changdiptopxUtil.AdaptiveText(holder.allText, sizeUtils.Linear, sizeUtils.textthirteen, sizeUtils.WRAP, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, sizeUtils.marginthree);
      changdiptopxUtil.AdaptiveText(holder.userTimeTextView, sizeUtils.textthirteen);
      changdiptopxUtil.AdaptiveLinear(holder.MoreLinear, sizeUtils.listDynamicMoreLinearWidth, sizeUtils.listDynamicMoreLinearHeight);
      changdiptopxUtil.AdaptiveLinear(holder.headChat, sizeUtils.listDynamicDianzan, sizeUtils.listDynamicDianzan);
      changdiptopxUtil.AdaptiveLinear(holder.dianZan, sizeUtils.listDynamicDianzanWidth, sizeUtils.listDynamicDianzanHeight);
      changdiptopxUtil.AdaptiveText(holder.moreText, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.listDynamicMoreTextWidth, sizeUtils.listDynamicMoreTextHeight, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
      changdiptopxUtil.AdaptiveView(holder.ChatMainLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, sizeUtils.marginten);
      changdiptopxUtil.AdaptiveView(holder.ChatBackLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
      changdiptopxUtil.AdaptiveText(holder.ChatMoreText, sizeUtils.textfourteen);
      changdiptopxUtil.AdaptiveLinear(holder.chatProgressbar, sizeUtils.listDynamicChatProgressbar, sizeUtils.listDynamicChatProgressbar);
      changdiptopxUtil.AdaptiveView(holder.listLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginone, sizeUtils.marginten, 0, 0, 0);
    }
  }
  /**
   * Fills the shared holder from entry position-1. Replies are rebuilt first, then like state,
   * time, avatar, name, photos and text.
   */
  private void init(int position) {
    if (position > 0) {
      chatBack(position - 1);
      // Only the string "1" counts as liked; any other value shows the plain icon.
      if (arrayList.get(position - 1).is_like.equals("1")) {
        holder.dianZan.setBackgroundResource(R.drawable.praise_click);
      } else {
        holder.dianZan.setBackgroundResource(R.drawable.dianzan_bg);
      }
      // The raw addtime goes through Utils.getLateTime, and its result is shown as the row's time.
      String data = Utils.getLateTime(arrayList.get(position - 1).addtime);
      holder.userTimeTextView.setText(data);
      imagebitmap.display(holder.imageView, arrayList.get(position - 1).avatar);
      holder.userNameTextView.setText(arrayList.get(position - 1).truename);
      // A local variable that hides the field of the same name.
      String description = arrayList.get(position - 1).content;
      // A null or empty photo array hides the whole grid area.
      if (arrayList.get(position - 1).photoUrl != null && arrayList.get(position - 1).photoUrl.length > 0) {
        holder.GridRelat.setVisibility(View.VISIBLE);
        // The count label starts hidden and is shown only in the three-or-more case below.
        holder.allText.setVisibility(View.GONE);
        // Example: 5 photos show the label "共5张" and a grid of the first 3 URLs. Exactly 3 still
        // shows "共3张". With 2 photos the label stays hidden and both URLs go to the grid. The full
        // array is always passed as well.
        if (arrayList.get(position - 1).photoUrl.length >= 3) {
          holder.allText.setVisibility(View.VISIBLE);
          holder.allText.setText("共" + arrayList.get(position - 1).photoUrl.length + "张");
          // Only the first three pictures are shown in the grid
          String[] photoUrl = new String[3];
          for (int i = 0; i < 3; i++) {
            photoUrl[i] = arrayList.get(position - 1).photoUrl[i];
          }
          holder.gridview.setAdapter(new ImageAdapter(photoUrl, context, true, arrayList.get(position - 1).photoUrl, imagebitmap));
        } else {
          holder.gridview.setAdapter(new ImageAdapter(arrayList.get(position - 1).photoUrl, context, true, arrayList.get(position - 1).photoUrl, imagebitmap));
        }
      } else {
        holder.GridRelat.setVisibility(View.GONE);
      }
      // The content goes through FaceConversionUtil's getExpressionString, and the resulting
      // spannable is what the description view shows.
      spannableString = FaceConversionUtil.getInstance().getExpressionString(context, description);
      holder.descriptionTextView.setText(spannableString);
    }
  }

  /**
   * Rebuilds the reply list of one entry, taking an index that is already shifted. Old reply views
   * are removed first because a recycled row still holds the previous entry's replies. An empty
   * or null list hides the whole reply block.
   */
  private void chatBack(int _position) {
    // Any removeAllViews here is needed. Skipping it would add this entry's replies after those a
    // recycled row already holds.
    if (_position >= 0) {
      holder.ChatBackLinear.removeAllViews();
      holder.ChatMainLinear.setVisibility(View.GONE);
      if (arrayList.get(_position).getChatlist() != null) {
        if (arrayList.get(_position).getChatlist().size() > 0) {
          holder.ChatMainLinear.setVisibility(View.VISIBLE);
          // The loading spinner is hidden whenever replies exist; initMoreClick, which runs later
          // in the same bind, may show it again.
          holder.chatProgressbar.setVisibility(View.GONE);
          // Fewer than 5 replies never show the "more replies" link. With 5 or more, a totalPage
          // of 0 always shows it. Otherwise it shows only while comPage is below totalPage:
          // totalPage 3 with comPage 3 hides it, and comPage 2 shows it.
          if (arrayList.get(_position).getChatlist().size() >= 5) {
            if (arrayList.get(_position).totalPage == 0) {
              holder.ChatMoreText.setVisibility(View.VISIBLE);
              holder.ChatMoreText.setText("查看更多回复");
            } else {
              if (arrayList.get(_position).totalPage <= arrayList.get(_position).comPage) {
                holder.ChatMoreText.setVisibility(View.GONE);
              } else {
                holder.ChatMoreText.setVisibility(View.VISIBLE);
                holder.ChatMoreText.setText("查看更多回复");
              }
            }
          } else {
            holder.ChatMoreText.setVisibility(View.GONE);
          }
          // Replies are appended in list order, one line each.
          for (int i = 0; i < arrayList.get(_position).getChatlist().size(); i++) {
            dipinitchat((chatBackMessage) arrayList.get(_position).getChatlist().get(i), i, _position);
          }
        }
      }
    }
  }
  /**
   * Builds one reply line: a new TextView inside a new LinearLayout whose id is the message id,
   * appended to the row's reply container.
   */
  private void dipinitchat(chatBackMessage message, int i, int _position) {
    username = message.truename;
    description = message.content;
    ChatContentText = new TextView(context);
    chatLinearAdd = new LinearLayout(context);
    chatLinearAdd.setId(message.id);
    chatLinearAdd.addView(ChatContentText);
    changdiptopxUtil.AdaptiveText(ChatContentText, sizeUtils.textfourteen);
    // Name and colon in blue, reply text in gray
    String str = username + ": " + description;
    SpannableStringBuilder style = new SpannableStringBuilder(str);
    // Spans use end-exclusive offsets. For name "Ann" and text "hi", str is "Ann: hi" (length 7).
    // Blue covers 0 to 4, "Ann:", and gray covers 4 to 7, " hi".
    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 0, username.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_gray)), username.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ChatContentText.setText(style);
    holder.ChatBackLinear.addView(chatLinearAdd);
  }
  /**
   * Attaches the per-row listeners for the "more" toggle, loading more replies, liking, replying
   * and the avatar. Each listener captures this row's position and is replaced on every bind.
   */
  private void clickinit(final int position) {
    if (position > 0) {
      holder.moreText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (Utils.isFastDoubleClick()) {
            return;
          }
          // Records this row as the one whose panel is toggled. After the refresh, initMore shows
          // MoreLinear only for this row, and only while its isSelect is true; a second tap flips
          // it back and hides the panel.
          MyApplication.setPlayPos(position);
          if (arrayList.get(position - 1).isSelect) {
            arrayList.get(position - 1).isSelect = false;
          } else {
            arrayList.get(position - 1).isSelect = true;
          }
          // An open reply bar is closed and cleared, but unlike the other listeners the toggle
          // still happens.
          if (replyLinear.getVisibility() == View.VISIBLE) {
            replyLinear.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            replyEdit.setHint("");
            replyEdit.setText("");
          }
          MyPalyAdapter.this.DataSetChanged();
        }
      });
      // Requests the next page of replies. After closing any open panel or reply bar, the entry is
      // marked isFresh and the play position is set to this row, so the refresh swaps the link for
      // the spinner. The broadcast sends comPage+1 as a string: comPage 1 sends "2".
      holder.ChatMoreText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (Utils.isFastDoubleClick()) {
            return;
          }
          boolean isfresh = initfreash();
          if (isfresh) {
            if (replyLinear.getVisibility() == View.VISIBLE) {
              replyLinear.setVisibility(View.GONE);
              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              replyEdit.setHint("");
              replyEdit.setText("");
            } else {
              arrayList.get(position - 1).isFresh = true;
              MyApplication.setPlayPos(position);
              MyPalyAdapter.this.DataSetChanged();
              Intent mIntent = new Intent(MyApplication.ACTION_MORE);
              mIntent.putExtra("uid", arrayList.get(position - 1).uid);
              mIntent.putExtra("wid", arrayList.get(position - 1).wid);
              mIntent.putExtra("arraypos", position - 1 + "");
              int comPage = arrayList.get(position - 1).comPage + 1;
              mIntent.putExtra("comPage", comPage + "");
              context.sendBroadcast(mIntent);
            }
          }
        }
      });
      // Setting the play position to 0 makes initMore clear every isSelect on refresh, which
      // closes any open panel. This listener does not change is_like; the icon follows whatever
      // is_like holds at the next bind.
      holder.dianzanLinear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (Utils.isFastDoubleClick()) {
            return;
          }
          MyApplication.setPlayPos(0);
          Intent mIntent = new Intent(MyApplication.ACTION_DIANZAN);
          mIntent.putExtra("wid", arrayList.get(position - 1).wid);
          mIntent.putExtra("arraypos", position - 1 + "");
          context.sendBroadcast(mIntent);
          MyPalyAdapter.this.DataSetChanged();
        }
      });
      // Opens the shared reply bar with empty text, focuses it and shows the keyboard. It then
      // broadcasts ACTION_HUIFU with this entry's index and wid so the receiver knows which entry
      // the reply belongs to.
      holder.ChatLinear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (Utils.isFastDoubleClick()) {
            return;
          }
          MyApplication.setPlayPos(0);
          replyLinear.setVisibility(View.VISIBLE);
          replyEdit.setText("");
          replyEdit.setHint("");
          replyEdit.requestFocus();
          replyEdit.setFocusable(true);
          replyEdit.setFocusableInTouchMode(true);
          InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(replyEdit, 0);
          Intent mIntent = new Intent(MyApplication.ACTION_HUIFU);
          mIntent.putExtra("arraypos", position - 1 + "");
          mIntent.putExtra("wid", arrayList.get(position - 1).wid);
          context.sendBroadcast(mIntent);
          MyPalyAdapter.this.DataSetChanged();
        }
      });
      // A tap on an entry's avatar broadcasts ACTION_TOUXIANG with that entry's uid under "mid",
      // after the same panel and reply-bar check as a row tap.
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (Utils.isFastDoubleClick()) {
            return;
          }
          boolean isfresh = initfreash();
          if (isfresh) {
            if (replyLinear.getVisibility() == View.VISIBLE) {
              replyLinear.setVisibility(View.GONE);
              InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              replyEdit.setHint("");
              replyEdit.setText("");
            } else {
              Intent mIntent = new Intent(MyApplication.ACTION_TOUXIANG);
              mIntent.putExtra("mid", arrayList.get(position - 1).uid);
              mIntent.putExtra("truename", arrayList.get(position - 1).truename);
              mIntent.putExtra("avatarurl", arrayList.get(position - 1).avatar);
              context.sendBroadcast(mIntent);
            }
          }
        }
      });
    }
  }
  /**
   * Header rows fill only TopImage and TopHeadimage, and entry rows fill the rest. Only entry
   * holders are stored as view tags.
   */
  static class ViewHolder {
    private ImageView TopImage;
    private ImageView TopHeadimage;
    private ImageView imageView;
    private RelativeLayout GridRelat;
    private GridView gridview;
    private TextView allText;
    private TextView userNameTextView;
    private TextView descriptionTextView;
    private TextView userTimeTextView;
    private ImageView headChat;
    private LinearLayout ChatLinear;
    private LinearLayout dianzanLinear;
    private LinearLayout MoreLinear;
    private TextView moreText;
    private ImageView dianZan;
    private LinearLayout ChatBackLinear;
    private LinearLayout ChatMainLinear;
    private TextView ChatMoreText;
    private View listLine;
    private ProgressBar chatProgressbar;
  }
  /**
   * Keeps at most one "more" panel open: the row equal to the play position. It runs on each bind,
   * with the play position set by the toggle listener.
   */
  private void initMore(int position) {
    if (position > 0) {
      // Every other row that is bound clears its flag. Example: with play position 3, binding row
      // 5 clears entry 4's isSelect, and binding row 3 keeps entry 2's.
      if (MyApplication.getPlayPos() == 0 || (MyApplication.getPlayPos() != position)) {
        arrayList.get(position - 1).isSelect = false;
      }
    }
    // Hidden by default, because a recycled view may still show the panel of its earlier row.
    holder.MoreLinear.setVisibility(View.GONE);
    if (MyApplication.getPlayPos() != 0 && MyApplication.getPlayPos() == position) {
      if (arrayList.get(MyApplication.getPlayPos() - 1).isSelect) {
        holder.MoreLinear.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Uses up a pending "load more" exactly once. The play position goes back to 0 and isFresh is
   * cleared, so later binds do not repeat this. The link is replaced by the spinner, which stays
   * until chatBack hides it at a bind where replies exist.
   */
  private void initMoreClick(int position) {
    if (MyApplication.getPlayPos() != 0 && MyApplication.getPlayPos() == position) {
      if (arrayList.get(MyApplication.getPlayPos() - 1).isFresh) {
        MyApplication.setPlayPos(0);
        arrayList.get(position - 1).isFresh = false;
        holder.ChatMoreText.setVisibility(View.GONE);
        holder.chatProgressbar.setVisibility(View.VISIBLE);
      }
    }
  }

  // Closes an open "more" panel; returns true only if none was open.
  private boolean initfreash() {
    // The play position is reset to 0 in every case, so a later refresh leaves every panel closed.
    MyApplication.setPlayPos(0);
    // Stops at the first selected entry: it clears that entry, refreshes and returns false, so the
    // caller's own action needs a second tap.
    for (int i = 0; i < arrayList.size(); i++) {
      if (arrayList.get(i).isSelect) {
        arrayList.get(i).isSelect = false;
        MyPalyAdapter.this.DataSetChanged();
        return false;
      }
    }
    return true;
  }
}
