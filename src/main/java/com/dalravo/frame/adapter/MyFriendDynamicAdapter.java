/*
 * Feeds a list view of posts. Position 0 is a header row showing a cover image and the current
 * person's avatar, and every later position shows the post at index position-1 of the list.
 * getView inflates or reuses a row and stores its holder in the shared holder field, then calls
 * the sizing, binding and click-wiring helpers, which all read that field, so they must run right
 * after it is set. Each post row shows name, time, text with expressions, up to three photos and
 * its replies. The row buttons change only visibility here and send broadcasts carrying the post's
 * ids for a receiver to act on.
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
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * 发帖动态
 * 
 */
public class MyFriendDynamicAdapter extends BaseAdapter {


    /**
     * Holds the posts shown from position 1 onward; the constructor replaces this empty list with
     * the caller's list, so later changes to that list appear after notifyDataSetChanged.
     */
    private ArrayList<FriendDynamicPo> arrayList = new ArrayList<FriendDynamicPo>();
    private LayoutInflater mInflater; // 布局装载器对象
    private Context context;
    private PersonInfo personInfo;
    /**
     * Written by dipinitchat for each reply it builds; init declares its own local of the same
     * name, so this field does not feed the post text.
     */
    private String description;
    private SpannableString spannableString;
    private String username;
    private ChangdiptopxUtil changdiptopxUtil;
    private ViewSizeUtils sizeUtils;//屏幕自适应
    private FinalBitmap imagebitmap;
    /**
     * Holder of the row most recently bound by getView, shared by every helper method. Click
     * handlers copy it when they are created, because by the time a click happens it may point at
     * another row.
     */
    private ViewHolder holder;
    /**
     * Set to the newly built text view for each reply; only the latest reply is held here.
     */
    private TextView ChatContentText;
    private LinearLayout chatLinearAdd;
    /**
     * Reply bar owned by the caller and outside the list; row actions open it and the whole-row
     * click closes it.
     */
    private LinearLayout replyLinear;
    private EditText replyEdit;
    /**
     * A new listener is created for every bind of a post row, so each one carries the position and
     * holder current at that moment.
     */
    private LineListener lineListener;

    public MyFriendDynamicAdapter(Context _context, ArrayList<FriendDynamicPo> _ArrayList,
                                  LinearLayout _replyLinear,EditText _replyEdit,PersonInfo _personInfo) {
        this.context = _context;
        // The size helpers are built first because dipinitTop and dipinit read their values;
        // initMyFriendDynamicAdapter has to run before any row is sized.
        changdiptopxUtil=new ChangdiptopxUtil(_context);
        sizeUtils=new ViewSizeUtils(_context);
        sizeUtils.initMyFriendDynamicAdapter();
        mInflater = LayoutInflater.from(_context); // 实例化布局装载器对象
        this.arrayList = _ArrayList;
        this.replyLinear=_replyLinear;
        this.replyEdit=_replyEdit;
        // One image loader serves the header avatar, every row avatar and the photo grids, so
        // finishbitmap can clear all of their cached bitmaps at once.
        imagebitmap=FinalBitmap.create(_context);
        this.personInfo=_personInfo;
    }

    /**
     * 退出时释放相关资源
     */
    public void  finishbitmap(){
        if(imagebitmap!=null){
            // Clears only the in-memory cache of the shared loader. It is meant to run when the
            // screen exits, and rows bound afterwards load their images again.
            imagebitmap.clearMemoryCache();
        }
    }


    /**
     * 刷新
     */
    public void DataSetChanged(){
        // Makes the list view call getView again for every visible row, so data and reply lists
        // are read fresh.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0. Even a null list yields a count of 1, so the
        // header still shows; a list of 4 posts gives 5 rows.
        return arrayList==null?1:this.arrayList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a post, so callers must use position-1 to index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is inflated fresh on every call and never tagged, so it is never reused from
        // convertView.
        if(position==0){
            convertView = mInflater.inflate(R.layout.list_item_friends_dynamic_top, parent, false);
            holder=new ViewHolder();
            holder.TopImage=(ImageView)convertView.findViewById(R.id.list_item_friends_dynamic_top_image);
            holder.TopHeadimage=(ImageView)convertView.findViewById(R.id.list_item_friends_dynamic_top_headimage);
            dipinitTop(position);
            initTop(position);
        }else{
            if(convertView!=null){
                // A recycled view that contains the header image is the header layout. It is
                // dropped so a post row is inflated instead of reading a holder that was never
                // tagged.
                if(convertView.findViewById(R.id.list_item_friends_dynamic_top_image)!=null){
                    convertView=null;
                }
            }
            if (convertView == null) { // 判断缓冲对象是否为空
                convertView = mInflater.inflate(R.layout.list_item_friends_dynamic,
                        parent, false); // 以装载器形式返回
                holder=new ViewHolder();
                holder.imageView=(ImageView)convertView.findViewById(R.id.list_item_friends_dynamic_imageView);//头像
                holder.userNameTextView=(TextView)convertView.findViewById(R.id.list_item_dynamic_userNameTextView);//昵称
                holder.descriptionTextView=(TextView)convertView.findViewById(R.id.list_item_dynamic_descriptionTextView);//文字
                holder.GridRelat=(RelativeLayout)convertView.findViewById(R.id.list_item_dynamic_grid_relat);
                holder.gridview=(GridView)convertView.findViewById(R.id.list_item_friends_dynamic_gridview);//图片
                holder.allText=(TextView)convertView.findViewById(R.id.list_item_friends_dynamic_all_text);//共多少张图片
                holder.moreText=(TextView)convertView.findViewById(R.id.list_item_dynamic_more_text);//查看更多
                holder.userTimeTextView=(TextView)convertView.findViewById(R.id.user_time_textview);//时间
                holder.headChat=(ImageView)convertView.findViewById(R.id.list_item_dynamic_head_chat);//回复图标
                holder.ChatLinear=(LinearLayout)convertView.findViewById(R.id.list_item_dynamic_head_chat_linear);//回复linear点击
                holder.dianZan=(ImageView)convertView.findViewById(R.id.list_item_dynamic_dianzan);//点赞图标
                holder.dianzanLinear=(LinearLayout)convertView.findViewById(R.id.list_item_dynamic_dianzan_linear);//点赞linear
                holder.MoreLinear=(LinearLayout)convertView.findViewById(R.id.list_item_dynamic_more_linear);//点赞与回复linear
                holder.ChatMainLinear=(LinearLayout)convertView.findViewById(R.id.list_item_dynamic_chat_main_linear);//回复修饰linear
                holder.ChatBackLinear=(LinearLayout)convertView.findViewById(R.id.list_item_dynamic_chat_back_linear);//回复linear
                holder.ChatMoreText=(TextView)convertView.findViewById(R.id.list_item_dynamic_chat_more_text);//查看更多回复
                holder.chatProgressbar=(ProgressBar)convertView.findViewById(R.id.list_item_dynamic_chat_progressbar);//查看更多回复进度条
                holder.listLine=convertView.findViewById(R.id.list_item_friends_dynamic_line);//线条
                // Sizing runs only when a row is first inflated; a reused row keeps the sizes it
                // already has.
                dipinit(position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Data binding and click wiring run on every call, fresh or reused, so a recycled row
            // never shows the previous post's content or handlers.
            init(position);
            clickinit(position);
            if(position>0){
                lineListener=new LineListener(position);
                convertView.setOnClickListener(lineListener);
            }
        }
        return convertView;
    }

    /**
     * 屏幕自适应
     */
    private void dipinitTop(int position){
        // Sizes the cover image to full width with a fixed height, then places the square header
        // avatar with top and left margins taken from sizeUtils.
        changdiptopxUtil.AdaptiveRelat(holder.TopImage, sizeUtils.MATCH, sizeUtils.listDynamicTopimageHeight);
        changdiptopxUtil.AdaptiveView(holder.TopHeadimage, sizeUtils.Linear, sizeUtils.listDynamicTopHeadimage, sizeUtils.listDynamicTopHeadimage, 0, sizeUtils.listDynamicTopHeadimageTop, sizeUtils.margintwenty, 0);
    }

    /**
     * 初始化
     */
    private void initTop(int position){
        // Loads the avatar from the person passed to the constructor; the header does not depend
        // on the post list.
        imagebitmap.display(holder.TopHeadimage, personInfo.avatar);
    }

    /**
     * 屏幕自适应
     */
    private void dipinit(int _position){
        if(_position>0){
            // Every size comes from the values prepared in sizeUtils, in the same field order as
            // the layout: avatar, name, text, photo area, photo count, time, action panel, icons,
            // more button, reply block, reply list, more-replies text, progress bar and divider.
            changdiptopxUtil.AdaptiveView(holder.imageView, sizeUtils.Linear, sizeUtils.listDynamicImage,sizeUtils.listDynamicImage, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, 0);
            changdiptopxUtil.AdaptiveText(holder.userNameTextView, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginten, sizeUtils.marginten, 0);
            changdiptopxUtil.AdaptiveText(holder.descriptionTextView, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, 0);
            changdiptopxUtil.AdaptiveLinear(holder.GridRelat, sizeUtils.MATCH,  sizeUtils.listDynamicGridRelatHeight);
            changdiptopxUtil.AdaptiveText(holder.allText, sizeUtils.Linear, sizeUtils.textthirteen, sizeUtils.WRAP, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, sizeUtils.marginthree);
            changdiptopxUtil.AdaptiveText(holder.userTimeTextView, sizeUtils.textthirteen);
            changdiptopxUtil.AdaptiveLinear(holder.MoreLinear,  sizeUtils.listDynamicMoreLinearWidth, sizeUtils.listDynamicMoreLinearHeight);
            changdiptopxUtil.AdaptiveLinear(holder.headChat, sizeUtils.listDynamicDianzan, sizeUtils.listDynamicDianzan);
            changdiptopxUtil.AdaptiveLinear(holder.dianZan, sizeUtils.listDynamicDianzan, sizeUtils.listDynamicDianzan);
            changdiptopxUtil.AdaptiveText(holder.moreText, sizeUtils.Linear, sizeUtils.textfourteen, sizeUtils.listDynamicMoreTextWidth, sizeUtils.listDynamicMoreTextHeight, sizeUtils.marginten, sizeUtils.marginten,sizeUtils.marginten,sizeUtils.marginten);
            changdiptopxUtil.AdaptiveView(holder.ChatMainLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, 0, 0, sizeUtils.marginten, sizeUtils.marginten);
            changdiptopxUtil.AdaptiveView(holder.ChatBackLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
            changdiptopxUtil.AdaptiveText(holder.ChatMoreText, sizeUtils.textfourteen);
            changdiptopxUtil.AdaptiveLinear(holder.chatProgressbar,sizeUtils.listDynamicChatProgressbar,sizeUtils.listDynamicChatProgressbar);
            changdiptopxUtil.AdaptiveView(holder.listLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginone, sizeUtils.marginten, 0, 0, 0);
        }
    }

    /**
     * 初始化
     */
    private void init(int position){
        if(position>0){
            //评论回复
            chatBack(position-1);
            //时间
            String data=Utils.getLateTime(arrayList.get(position-1).addtime);
            // Converts the post's addtime into the text produced by Utils.getLateTime before
            // showing it.
            holder.userTimeTextView.setText(data);
            //头像
            imagebitmap.display(holder.imageView, arrayList.get(position-1).avatar);
            //昵称
            holder.userNameTextView.setText(arrayList.get(position-1).truename);
            //文字
            String description= arrayList.get(position-1).content;
            //图片
            holder.GridRelat.setVisibility(View.GONE);
            // The photo area is hidden first and shown again only for a non-null, non-empty photo
            // array, so a reused row does not keep the previous post's grid.
            if(arrayList.get(position-1).photoUrl!=null&&arrayList.get(position-1).photoUrl.length>0){
                description= arrayList.get(position-1).content;

                holder.GridRelat.setVisibility(View.VISIBLE);
                holder.allText.setVisibility(View.GONE);
                String [] picurl;
                // With three or more photos the grid gets only the first three, and the count
                // label shows the full number. For 5 photos the grid shows 3 and the label reads
                // 共5张; exactly 3 photos also shows 共3张.
                if(arrayList.get(position-1).photoUrl.length>=3){
                    holder.allText.setVisibility(View.VISIBLE);
                    holder.allText.setText("共"+arrayList.get(position-1).photoUrl.length+"张");
                    picurl=new String[3];
                    for(int i=0;i<3;i++){
                        picurl[i] =arrayList.get(position-1).photoUrl[i];
                    }
                }else{
                    picurl=arrayList.get(position-1).photoUrl;
                }
                // The grid receives both the trimmed array and the full photoUrl array, so the
                // adapter can reach every photo, not only the three shown.
                ImageAdapter adapter=new ImageAdapter(picurl, context, true, arrayList.get(position-1).photoUrl,imagebitmap);
                holder.gridview.setAdapter(adapter);
            }
            //表情
            spannableString = FaceConversionUtil.getInstance().getExpressionString(context, description);
            // The text is run through FaceConversionUtil so its expression codes appear as images
            // in the span.
            holder.descriptionTextView.setText(spannableString);
        }
    }

    /**
     * 回复
     */
    private void chatBack(int _position){
        // Receives the list index (position-1), not the row position, so 0 is the first post.
        if(_position>=0){
            // With a null chat list, the reply area is cleared and hidden. A non-null list clears
            // and rebuilds it.
            if(arrayList.get(_position).getChatlist()==null){
                holder.ChatBackLinear.removeAllViews();//消除子view
                holder.ChatMainLinear.setVisibility(View.GONE);
            }else{
                holder.ChatBackLinear.removeAllViews();//消除子view
                holder.ChatMainLinear.setVisibility(View.GONE);
                // An empty, non-null list leaves the block hidden just like a null list does.
                if(arrayList.get(_position).getChatlist().size()>0){
                    holder.ChatMainLinear.setVisibility(View.VISIBLE);
                    holder.chatProgressbar.setVisibility(View.GONE);
                    // The more-replies link can appear only once a post has at least 5 replies.
                    // With totalPage 0 it is always shown; otherwise it shows while comPage is
                    // below totalPage. For totalPage 3 it shows at comPage 1 and hides at comPage
                    // 3, and with 4 replies it is hidden whatever the paging.
                    if(arrayList.get(_position).getChatlist().size()>=5){
                        if(arrayList.get(_position).totalPage==0){
                            holder.ChatMoreText.setVisibility(View.VISIBLE);
                            holder.ChatMoreText.setText("查看更多回复");
                        }else{
                            if(arrayList.get(_position).totalPage<=arrayList.get(_position).comPage){
                                holder.ChatMoreText.setVisibility(View.GONE);
                            }else{
                                holder.ChatMoreText.setVisibility(View.VISIBLE);
                                holder.ChatMoreText.setText("查看更多回复");
                            }
                        }

                    }else{
                        holder.ChatMoreText.setVisibility(View.GONE);
                    }
                    // Each reply becomes its own child view, appended in list order after the
                    // earlier removeAllViews.
                    for(int i=0;i<arrayList.get(_position).getChatlist().size();i++){
                        dipinitchat(arrayList.get(_position).getChatlist().get(i), i, _position);
                    }
                }
            }
        }
    }

    /**
     * 添加一条回复
     * @param chatBackMessage1
     * @param i
     * @param _position
     */
    private void dipinitchat(chatBackMessage chatBackMessage1,int i,int _position ){
        username=chatBackMessage1.truename;
        description=chatBackMessage1.content;
        ChatContentText=new TextView(context);
        chatLinearAdd=new LinearLayout(context);
        // Tags the reply's container with the message id so a view can be matched to its reply.
        chatLinearAdd.setId(chatBackMessage1.id);
        chatLinearAdd.addView(ChatContentText);
        changdiptopxUtil.AdaptiveText(ChatContentText, sizeUtils.textfourteen);
        // Builds "name: content". For name Ann and content hi this gives "Ann: hi".
        String str=username+": "+description;
        SpannableStringBuilder style=new SpannableStringBuilder(str);
        // The blue span covers the name plus the colon, indices 0 to length+1. For Ann that is
        // 0..4, which is "Ann:", and the gray span covers 4..7, which is " hi".
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)),0,username.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_gray)),username.length()+1,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ChatContentText.setText(style);
        // Appends to the reply list of the holder currently stored in the shared field, so
        // chatBack must run while holder belongs to this row.
        holder.ChatBackLinear.addView(chatLinearAdd);
    }

    /**
     * 功能
     */
    private void clickinit(final int position){
        if(position>0){
            // 绑定本行的holder，点击时不受之后绑定的行影响
            final ViewHolder itemHolder=holder;
            //更多按钮
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every handler here is guarded by Utils.isFastDoubleClick, so a rapid second
                    // tap is ignored.
                    if (!Utils.isFastDoubleClick()){
                        Log.i("lo", String.valueOf(position));
                        // Toggles the like and reply panel of the row that owned this button when
                        // it was wired, not the row bound most recently.
                        if(itemHolder.MoreLinear.getVisibility()==View.VISIBLE){
                            itemHolder.MoreLinear.setVisibility(View.GONE);
                        }else{
                            itemHolder.MoreLinear.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            //查看更多回复按钮
            holder.ChatMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastDoubleClick()){
                        // Each action first closes the row's open panel through initMore.
                        initMore(itemHolder);
                        // Without a network the link stays in place and a message is shown. With a
                        // network the link is swapped for the progress bar until the broadcast's
                        // receiver rebinds the row.
                        if(Utils.getNetWorkStatus(context)){
                            itemHolder.ChatMoreText.setVisibility(View.GONE);
                            itemHolder.chatProgressbar.setVisibility(View.VISIBLE);
                            Intent mIntent=new Intent(MyApplication.ACTION_MORE);
                            mIntent.putExtra("uid", arrayList.get(position-1).uid);
                            mIntent.putExtra("wid", arrayList.get(position-1).wid);
                            // Both the list index and the next page are sent as strings. A post at
                            // comPage 1 asks for "2".
                            mIntent.putExtra("arraypos", String.valueOf(position-1));
                            int comPage= arrayList.get(position-1).comPage+1;
                            mIntent.putExtra("comPage", String.valueOf(comPage));
                            context.sendBroadcast(mIntent);
                        }else{
                            itemHolder.chatProgressbar.setVisibility(View.GONE);
                            Utils.show(context, context.getResources().getString(R.string.no_net_show));
                        }
                    }
                }
            });
            //点赞
            holder.dianzanLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastDoubleClick()){
                        initMore(itemHolder);
                        final Intent mIntent=new Intent(MyApplication.ACTION_DIANZAN);
                        // Sends only the post's wid; the like itself is carried out by whoever
                        // receives ACTION_DIANZAN.
                        mIntent.putExtra("wid", arrayList.get(position-1).wid);
                        context.sendBroadcast(mIntent);
                    }
                }
            });
            //回复
            holder.ChatLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastDoubleClick()){
                        initMore(itemHolder);
                        // Opens the shared reply bar with an empty text and hint, gives it focus
                        // and raises the keyboard, then broadcasts which post is being answered
                        // through its list index and wid.
                        replyLinear.setVisibility(View.VISIBLE);
                        replyEdit.setText("");
                        replyEdit.setHint("");
                        replyEdit.requestFocus();
                        replyEdit.setFocusable(true);
                        replyEdit.setFocusableInTouchMode(true);
                        // showSoftInput works only on a focused view, so the focus calls above
                        // must come first.
                        InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(replyEdit, 0);
                        Intent mIntent=new Intent(MyApplication.ACTION_HUIFU);
                        mIntent.putExtra("arraypos", String.valueOf(position-1));
                        mIntent.putExtra("wid", arrayList.get(position-1).wid);
                        context.sendBroadcast(mIntent);
                    }
                }
            });
            //头像
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastDoubleClick()){
                        initMore(itemHolder);
                        if(Utils.getNetWorkStatus(context)){
                            // Opens the poster's profile only when online; the broadcast carries
                            // the poster's uid.
                            Intent mIntent=new Intent(MyApplication.ACTION_TOUXIANG);
                            mIntent.putExtra("uid", arrayList.get(position-1).uid);
                            context.sendBroadcast(mIntent);
                        }else{
                            Utils.show(context, context.getResources().getString(R.string.no_net_show));
                        }
                    }
                }
            });
        }
    }

    /**
     * 当编辑框显示是不允许点赞和留言，默认应让其消失
     */
    private void initMore(ViewHolder _holder){
        // Hides the row's like and reply panel if it is open. It is called before every row
        // action so the panel does not stay open while the reply bar is in use.
        if(_holder.MoreLinear.getVisibility()==View.VISIBLE){
            _holder.MoreLinear.setVisibility(View.GONE);
        }
    }

    /**
     * 整条listview事件处理
     *
     */
    class LineListener implements View.OnClickListener{

        private int position;
        private ViewHolder itemHolder;
        LineListener(int pos){
            this.position=pos;
            // Keeps the holder of the row being bound, for the same reason the click handlers copy
            // it.
            this.itemHolder=holder;
        }

        @Override
        public void onClick(View v) {
            if (!Utils.isFastDoubleClick()){
                if(position>0){
                    initMore(itemHolder);
                    // A row tap while the reply bar is open only closes it, hides the keyboard and
                    // clears the box. Only when the bar is already closed does the tap send
                    // ACTION_DETAIL to open the post.
                    if(replyLinear.getVisibility()==View.VISIBLE){
                        replyLinear.setVisibility(View.GONE);
                        InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        replyEdit.setHint("");
                        replyEdit.setText("");
                    }else{
                        Intent mIntent=new Intent(MyApplication.ACTION_DETAIL);
                        mIntent.putExtra("uid", arrayList.get(position-1).uid);
                        mIntent.putExtra("wid", arrayList.get(position-1).wid);
                        context.sendBroadcast(mIntent);
                    }
                }
            }
        }
    }

    /**
     * 属性
     */
    static class ViewHolder{
        /**
         * Post rows fill the fields from here to listLine, while the header row fills only
         * TopImage and TopHeadimage, so a holder never has both sets.
         */
        private ImageView imageView;//头像
        private TextView userNameTextView;//昵称
        private TextView descriptionTextView;//文字


        private RelativeLayout GridRelat;//相册最外层布局
        private GridView gridview;//相册
        private TextView allText;//共多少张
        private TextView moreText;//查看更多按钮
        private TextView userTimeTextView;//时间
        private ImageView headChat;//回复图标
        private LinearLayout ChatLinear;//回复linear点击
        private ImageView dianZan;//点赞图标
        private LinearLayout dianzanLinear;//点赞linear
        private LinearLayout MoreLinear;//点赞与回复linear
        private LinearLayout ChatMainLinear;//回复修饰linear
        private LinearLayout ChatBackLinear;//回复linear
        private TextView ChatMoreText;//查看更多回复
        private ProgressBar chatProgressbar;//查看更多回复进度条
        private View listLine;//线条

        /**
         * Cover image and avatar views of the header row, set only for position 0.
         */
        private ImageView TopImage;
        private ImageView TopHeadimage;
    }

}
