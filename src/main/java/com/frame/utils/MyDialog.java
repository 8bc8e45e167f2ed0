/*
 * Builds a custom popup dialog on a PopupWindow, with an optional title, a message and up to three
 * buttons. The constructors inflate the layout and size its views at once. The chained setters
 * then store texts, click handlers, button backgrounds and a dismiss listener, along with flags
 * that show() reads just before the window appears. dismiss(), whether called directly, from a
 * button or, once enabled, from an outside tap, plays an exit animation, and the window is hidden
 * only when that animation ends. The PopupWindow is created on the first show() and reused after
 * that, and inint() clears the flags so the object can be filled again.
 */
package com.frame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravo.MyApplication;
import com.dalravo.R;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

public class MyDialog{

	public interface DialogDismissListener{
		/**
		 * 关闭按钮时所调用到的操作
		 */
		public boolean handleDismiss();
	}
	
	public interface ButtonClickListener{
		/**
		 * 按钮按下时所调用到的操作
		 */
		public boolean handleClick();
	}
	

	public interface IAnimEnd{
		public void handlerAnimEnd();
	}

	private Context mContext = null;
	private LayoutInflater inflate = null;
	/**
	 * Created by the first show() and kept for reuse; it is null until then, so the methods that
	 * touch it check for null first.
	 */
	private PopupWindow	mDialog = null;
	private View mContentView = null;
	/**
	 * Anchor for showAtLocation; it stays null with the single-argument constructor, and show()
	 * then displays nothing.
	 */
	private View parent = null;
	private RelativeLayout baseLayout = null;
	private LinearLayout contentLayout = null;
	private LinearLayout titlePanel = null;
	/**
	 * Mirrors the window state as last set by show() or dismiss().
	 */
	private boolean mIsShowing = false;
	/**
	 * The four flags are set by the matching setters and read in show(); only inint() clears them.
	 */
	private boolean isShowButton1 = false;
	private boolean isShowButton2 = false;
	private boolean isShowButton3 = false;
	private boolean isShowTitlePan = false;
	private TextView mDialogTitle = null;
	private TextView mDialogMessage = null;
	private View TopLine;
	private View BottomLine;
	private Button button1;
	private Button button3;
	private Button button2;
	private String mTitle = null;
	private String mMessage = null;
	private DialogDismissListener mDialogDismissListener;
	/**
	 * Each drawable is applied in show(); while it is null the button keeps the background from
	 * the layout.
	 */
	private Drawable mPositiveBgDrawable = null;
	private Drawable mNegativeBgDrawable = null;
	private Drawable mNeutralBgDrawable = null;
	private ViewSizeUtils sizeUtils;
	private ChangdiptopxUtil changdiptopxUtil;
	
	/**
	 * 构造函数，暂时不设置父窗口
	 * @param context
	 */
	public MyDialog(Context context){
		mContext = context;
        changdiptopxUtil = new ChangdiptopxUtil(mContext);
        sizeUtils = new ViewSizeUtils(mContext);
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The views exist once this returns, so any setter may be called straight after
		// construction.
		inIntDialogContentView();
	} 
	
	/**
	 * 构造函数，设置父窗口
	 * @param context
	 * @param parentview
	 */
	public MyDialog(Context context,View parentview){
		mContext = context;
		parent = parentview;
        changdiptopxUtil = new ChangdiptopxUtil(mContext);
        sizeUtils = new ViewSizeUtils(mContext);
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inIntDialogContentView();
	}
	
	/**
	 * 初始化加载布局文件
	 */
	@SuppressLint("InflateParams") 
	private void inIntDialogContentView(){
		
		mContentView = inflate.inflate(R.layout.myalertdialog, null);

		mDialogTitle = (TextView) mContentView.findViewById(R.id.dialog_title);
		mDialogMessage = (TextView) mContentView.findViewById(R.id.dialog_message);
		button1 = (Button) mContentView.findViewById(R.id.dialog_button1);
		button2 = (Button) mContentView.findViewById(R.id.dialog_button2);
		button3 = (Button) mContentView.findViewById(R.id.dialog_button3);
        baseLayout = (RelativeLayout) mContentView.findViewById(R.id.layout_dialog_baselayout);
		contentLayout = (LinearLayout) mContentView.findViewById(R.id.dialog_content_baselayout);
		titlePanel = (LinearLayout) mContentView.findViewById(R.id.dialog_topPanel);
		TopLine = mContentView.findViewById(R.id.myalertdialog_top_line);
		BottomLine = mContentView.findViewById(R.id.myalertdialog_bottom_line);
		
		//弹出框大小设置
        sizeUtils.initMyAlertDialog();
		// The sizeUtils values passed here are read after initMyAlertDialog() above has run.
		changdiptopxUtil.AdaptiveView(contentLayout, 
                sizeUtils.Relative, 
                sizeUtils.dialogContentBaselayoutWidth, 
                sizeUtils.WRAP, 
                sizeUtils.marginten, 
                sizeUtils.marginfive, 
                sizeUtils.marginten, 
                sizeUtils.marginfive);
        changdiptopxUtil.AdaptiveText(mDialogTitle,sizeUtils.textsixteen);
        changdiptopxUtil.AdaptiveText(mDialogMessage,sizeUtils.textfourteen);
        
        changdiptopxUtil.AdaptiveButton(button1, 
                        sizeUtils.Linear, 
                        sizeUtils.textfourteen, 
                        sizeUtils.myalertdialogWidth, 
                        sizeUtils.myalertdialogHeight, 
                        0, 
                        0, 
                        sizeUtils.marginten, 
                        0);
        changdiptopxUtil.AdaptiveButton(button3, 
                        sizeUtils.Linear, 
                        sizeUtils.textfourteen, 
                        sizeUtils.myalertdialogWidth, 
                        sizeUtils.myalertdialogHeight, 
                        0, 
                        0, 
                        sizeUtils.marginten, 
                        0);
        // Unlike button1 and button3, button2 gets only its text and size arguments and no margin
        // values.
        changdiptopxUtil.AdaptiveButton(button2, 
                        sizeUtils.Linear, 
                        sizeUtils.textfourteen, 
                        sizeUtils.myalertdialogWidth, 
                        sizeUtils.myalertdialogHeight);
		
		changdiptopxUtil.AdaptiveView(TopLine, 
                sizeUtils.Linear, 
                sizeUtils.MATCH, 
                sizeUtils.marginone, 
                0, 
                sizeUtils.marginfive, 
                0, 
                sizeUtils.marginfive);
		changdiptopxUtil.AdaptiveView(BottomLine,
                sizeUtils.Linear,
                sizeUtils.MATCH,
                sizeUtils.marginone,
                0,
                sizeUtils.marginten,
                0,
                sizeUtils.marginten);
		
        // The same padding value is set on all four sides of the content block.
        int padding = changdiptopxUtil.dip2px(sizeUtils.marginten);
		contentLayout.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * 显示左边按钮
	 * @param str
	 * @return
	 */
	public MyDialog setLeftButton(String str,ButtonClickListener clickListener){
		// The flag makes show() reveal this button. With a null listener a click just dismisses;
		// otherwise the dialog closes only when handleClick() returns true, so returning false
		// keeps it open.
		isShowButton1 = true;
		button1.setText(str);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener == null){
					dismiss();
				}else{
					if(clickListener.handleClick()){
						dismiss();
					}
				}
			}
		});
		return this;
	}
	
	/**
	 * 显示右边按钮
	 * @param str
	 * @return
	 */
	public MyDialog setRightButton(String str,ButtonClickListener clickListener){
		// Same click rule as setLeftButton, but for button2; the flag feeds the button-count check
		// in show().
		isShowButton2 = true;
		button2.setText(str);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener == null){
					dismiss();
				}else{
					if(clickListener.handleClick()){
						dismiss();
					}
				}
			}
		});
		return this;
	}
	
	
	

	/**
	 * 显示中间按钮
	 * @param str
	 * @return
	 */
	public MyDialog setMiddleButton(String str,ButtonClickListener clickListener){
		// Same click rule for button3, which show() reveals only when all three buttons are set.
		isShowButton3 = true;
		button3.setText(str);
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener == null){
					dismiss();
				}else{
					if(clickListener.handleClick()){
						dismiss();
					}
				}
			}
		});

		return this;
	}

	/**
	 * 设置标题
	 */
	public MyDialog setTitle(String title){
		mTitle = title;
		mDialogTitle.setText(mTitle);
		// Only setTitle() turns the title panel on; without it show() hides the panel.
		isShowTitlePan = true;
		return this;
	}
	
	/**
	 * 设置对话框显示的内容
	 */
	public MyDialog setMessage(String msg){
		// mMessage keeps the text; the Spanned overload below sets only the view and leaves
		// mMessage unchanged.
		mMessage = msg;
		mDialogMessage.setText(mMessage);
		return this;
	}

	public MyDialog setMessage(Spanned htmlMessage) {
		mDialogMessage.setText(htmlMessage);
		return this;
	}

	/**
	 * 设置确定按钮的背景图
	 * @param resid
	 */
	public MyDialog setPositiveDrawable(int resid){
		// The drawable is only stored here; show() puts it on button1. The negative drawable goes
		// to button2 and the neutral one to button3.
		mPositiveBgDrawable =  mContext.getResources().getDrawable(resid);
		return this;
	}
	
	/**
	 * 设置取消按钮的背景图
	 * @param resid
	 */
	public MyDialog setNegativeDrawable(int resid){
		mNegativeBgDrawable = mContext.getResources().getDrawable(resid);
		return this;
	}
	
	public MyDialog setNeutralDrawable(int resid){
		mNeutralBgDrawable = mContext.getResources().getDrawable(resid);
		return this;
	}
	
	/**
	 * 检测当前对象是否展示了数据
	 * @return
	 */
	public boolean isShowing(){
		// Set by show(); dismiss() clears it as soon as the exit animation starts, before the
		// window is actually gone.
		return mIsShowing;
	}
	
	/**
	 * 设置按钮的背景图
	 */
	private void setButtonBgDrawable(){
		if(mPositiveBgDrawable!=null){
			button1.setBackgroundDrawable(mPositiveBgDrawable);
		}
		if(mNegativeBgDrawable!=null){
			button2.setBackgroundDrawable(mNegativeBgDrawable);
		}
		if(mNeutralBgDrawable!=null){
			button3.setBackgroundDrawable(mNeutralBgDrawable);
		}
	}

	//init to certain postion ： used to ruse the Dialog
	public void inint(){
		// Keeps texts, click handlers and drawables, and clears only the flags. A window that is
		// up is hidden at once, with no exit animation, which still fires the dismiss listener
		// registered in show().
		isShowButton1 = false;
		isShowButton2 = false;
		isShowButton3 = false;
		isShowTitlePan = false;
		
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	/**
	 * 检查按钮的数量，根据数量进行不同的处理
	 */
	private void checkShowButtonCounts(){
		// There are three outcomes. All three flags show all three buttons. button1 alone shows
		// only button1. Any other mix, including none, shows button1 and button2 and hides
		// button3; for example, left plus middle buttons shows button1 and button2.
		if(isShowButton1 && isShowButton2 && isShowButton3){
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);

		}else{
			if(isShowButton1 && (!isShowButton2) && (!isShowButton3)){
				button1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
			}else{
				button1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.VISIBLE);
				button3.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 展示对话框，构造新对象，并且加入动画
	 */
	public void show(){
		if(mDialog==null){
			// The size comes from MyApplication.getStaticwidth() and getStaticheight(). The fully
			// transparent ColorDrawable gives the window a background with no colour of its own.
			mDialog = new PopupWindow(mContentView,MyApplication.getStaticwidth(),MyApplication.getStaticheight());
			ColorDrawable dw = new ColorDrawable(0x00000000);
			mDialog.setBackgroundDrawable(dw);
		}
		// These steps run after the window exists, because setMyDialogDismissListn() does nothing
		// while mDialog is null. They also run before showAtLocation, so the window opens with its
		// final buttons and title.
		setButtonBgDrawable();
		checkShowButtonCounts();
		checkDialogTitle();
		setMyDialogDismissListn(mDialogDismissListener);
		// Calling show() while the dialog is already up reapplies the settings but neither reopens
		// the window nor replays the animation.
		if(mDialog!=null && !mDialog.isShowing() && parent != null){
		  mDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
		  setDialogInAnimation();
		}
		// Reflects whether the window is actually up after the code above.
		mIsShowing = mDialog.isShowing();
	}
	
	/**
	 * 检查是否需要展示对话框的标题
	 */
	private void checkDialogTitle(){
		if(!isShowTitlePan){
			titlePanel.setVisibility(View.GONE);
		}else{
			titlePanel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 对话框弹出时的动画
	 */
	private void setDialogInAnimation(){
		//动画效果
        AnimationSet anim_in = new AnimationSet(true);
        // AnimationSet(true) makes the children share this decelerating interpolator. Over 300 ms
        // the content scales from 80% about its centre and fades in from 60% opacity.
        anim_in.setInterpolator(new DecelerateInterpolator());
        ScaleAnimation scale = new ScaleAnimation(0.8f ,1 ,0.8f ,1 , ScaleAnimation.RELATIVE_TO_SELF ,0.5f ,
                ScaleAnimation.RELATIVE_TO_SELF , 0.5f);
        scale.setDuration(300);
        AlphaAnimation alpha = new AlphaAnimation(0.6f ,1); 
        alpha.setDuration(300);  
        anim_in.addAnimation(scale);
        anim_in.addAnimation(alpha);
        // Only the content block animates, not the whole window.
        contentLayout.startAnimation(anim_in);
        // Focus is granted once the window is showing, and update() pushes the change to the live
        // PopupWindow; the dismiss listener turns focus off again.
        mDialog.setFocusable(true);
        mDialog.update();
	}
	
	private void setDialogOutAnimation( final IAnimEnd animend){
		//动画效果
        AnimationSet anim_out = new AnimationSet(true);  
        // The exit is faster than the entry: over 150 ms it accelerates, shrinks to half size
        // about the centre and fades to fully transparent.
        anim_out.setInterpolator(new AccelerateInterpolator());  
        ScaleAnimation scale = new ScaleAnimation(1,0.5f ,1 ,0.5f , ScaleAnimation.RELATIVE_TO_SELF ,0.5f ,
                ScaleAnimation.RELATIVE_TO_SELF , 0.5f);
        scale.setDuration(150);
        AlphaAnimation alpha = new AlphaAnimation(1,0); 
        alpha.setDuration(150); 
        anim_out.addAnimation(scale);
        anim_out.addAnimation(alpha);
        
        anim_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The callback is posted, not run inline, so it executes after onAnimationEnd
				// returns, on the looper of the thread running that callback.
				Handler dismisshandler = new Handler();
				dismisshandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(animend!=null){
							animend.handlerAnimEnd();
						}
					}
				});
			}
		});
        contentLayout.startAnimation(anim_out);
	}
	
	/**
	 * 对话框消失的时候使用的函数,使当前的调用者没有展示
	 */
	public void dismiss(){
		if(mDialog!=null && mDialog.isShowing()){
			setDialogOutAnimation(new IAnimEnd() {
				
				@Override
				public void handlerAnimEnd() {
					// The window goes away only here, after the exit animation has finished.
					mDialog.dismiss();
				}
			});
			// Set right away, so isShowing() already returns false while the exit animation still
			// plays.
			mIsShowing = false;
		}
	}
	
	public MyDialog setDialogDismissListn(DialogDismissListener dismissListn){
		// The listener is only stored here; it is attached to the window on the next show().
		mDialogDismissListener = dismissListn;
		return this;
	}
	
	/**
	 * 设置Dimiss监听的函数
	 */
	private void setMyDialogDismissListn(final DialogDismissListener dismissListn){
		if(mDialog!=null){
			// Each show() replaces the previous listener. The return value of handleDismiss() is
			// not used, and focus is switched off after it runs.
			mDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(dismissListn!=null){
					    dismissListn.handleDismiss();
					}
					mDialog.setFocusable(false);
			        mDialog.update();
				}
			});
		}
	}

	/**
	 * 在用户点击了Dialog窗体以外的区域之后，如果isclick为true，则Dialog窗口消失
	 * @param isclick
	 */
	public void setCanceledOnTouchOutside(boolean isclick) {
		if(isclick){
			// Any click that reaches baseLayout closes the dialog.
			baseLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog.this.dismiss();
				}
			});
			// The empty listener makes contentLayout clickable, so taps inside the dialog body are
			// consumed there instead of reaching baseLayout and closing it.
			contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}




}
