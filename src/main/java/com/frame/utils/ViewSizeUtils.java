/*
 * Reads dimension resources into public float fields so that view code can size and space views in
 * pixels from Java. The constructor stores the Context and fills only the layout constants,
 * margins, text sizes, header sizes, progress-dialog sizes and main-tab sizes. Every other group
 * stays at 0.0f until its screen calls the matching public init method. Each init method just
 * assigns fields from context.getResources().getDimension, so the values are pixels for the
 * display in use at call time, and calling a method again rereads them.
 */
package com.frame.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.dalravo.R;

/**
 * Holds one float per sized element, with no setters or getters: callers read the fields directly.
 * A field whose init method has not run still holds Java's default 0.0f, so using it as a width or
 * height yields a zero-pixel view rather than an error.
 */
public class ViewSizeUtils {

	/**
	 * Filled in the constructor by initMargin, each from the resource of the same stem plus
	 * _dimen. They are already in pixels, so they can go straight into margin or padding setters,
	 * which take pixels, without a second density conversion.
	 */
	public float marginhalfone;
	public float marginone;
	public float margintwo;
	public float marginthree;
	public float marginfour;
	public float marginfive;
	public float marginsix;
	public float marginseven;
	public float margineight;
	public float marginnine;
	public float marginten;
	public float marginfifteen;
	public float marginsixteen;
	public float marginseventeen;
	public float margineighteen;
	public float marginnineteen;
	public float margintwenty;
	public float margintwentyfive;
	public float marginthirty;
	public float marginthirtytwo;
	public float marginthirtyfive;
	public float marginfourty;
	public float marginfourtyfive;
	public float marginfifty;
	public float marginsixty;
	public float margineighty;
	public float marginhundred;
	
	/**
	 * Filled in the constructor by initTestSize from the _sp resources. getDimension converts sp
	 * to pixels using both density and the user's font scale. Pass these values to
	 * TextView.setTextSize together with TypedValue.COMPLEX_UNIT_PX, because the one-argument form
	 * treats its value as sp and would scale it a second time.
	 */
	public float texteleven;
	public float texttwelve;
	public float textten;
	public float textthirteen;
	public float textfourteen;
	public float textfifteen;
	public float textsixteen;
	public float textseventeen;
	public float texteighteen;
	public float textnineteen;
	public float texttwenty;
	
	/**
	 * Filled in the constructor by initHeadSize, so they are usable right after construction. The
	 * capitalised names here and in later groups are ordinary instance fields like the rest.
	 */
	public float headRelatHeight;
	public float btnLeftTopWidth;
	public float btnLeftTopHeight;
	public float backWidth;
	public float backHeight;
	public float tvHeadMaxheight;
	public float EditMaxheight;
	public float EditMinheight;
	public float MoreImagewidth;
	public float MoreImageheight;
	
	/**
	 * Filled in the constructor by initShowDialogSize. The Pragress spelling in the first field
	 * matches its resource name, dialog_pragress_layout_height_dimen.
	 */
	public float dialogPragressLayoutHeight;
	public float dialogProgressWidth;
	public float dialogProgressHeight;
	
	/**
	 * Zero until initReflash is called. The constructor does not call it.
	 */
	public float xlistviewFooterProgressbarWidth;
	public float xlistviewFooterProgressbarHeight;
	public float xlistviewHeaderContentHeight;
	public float xlistviewHeaderArrowxWidth;
	public float xlistviewHeaderArrowxHeight;
	
	/**
	 * Zero until initMyAlertDialog is called. That method also sets dialogContentBaselayoutWidth.
	 */
	public float myalertdialogWidth;
	public float myalertdialogHeight;
	public float dialogContentBaselayoutWidth;
	
	/**
	 * Zero until initPhotoDialog runs. The values come from the dialog_photo_linear_* resources,
	 * not from resources named dialog_photo.
	 */
	public float dialogPhotoWidth;
	public float dialogPhotoHeight;
	
	/**
	 * Zero until initChooseDialog runs. The Dailog spelling matches the resource names
	 * choose_dailog_*.
	 */
	public float chooseDailogLinearWidth;
	public float chooseDailogItemContentHeight;
	
	/**
	 * Zero until initFace runs, which sets all eleven fields of this group in one call.
	 */
	public float itemIvRelatWidth;
	public float itemIvRelatHeight;
	public float itemIvFaceWidth;
	public float itemIvFaceHeight;
	public float rlInputHeight;
	public float btnFaceWidth;
	public float btnFaceHeight;
	public float etSendmessageHeight;
	public float btnSendWidth;
	public float btnSendHeight;
	public float llFacechooseHeight;
	
	/**
	 * Zero until initStart runs.
	 */
	public float startImageviewWidth;
	public float startImageviewHeight;
	
	/**
	 * Zero until initPaper runs. The paper and pager spellings each match their own resource
	 * names.
	 */
	public float viewpaperImageWidth;
	public float viewpaperImageHeight;
	public float viewpagerLinearImage;
	
	/**
	 * Zero until initLogin runs. The Botton spelling matches login_remember_botton_* resources.
	 */
	public float loginHeadImageWidth;
	public float loginHeadImageHeight;
	public float loginEditLinearLayoutWidth;
	public float loginUserNameLinearLayoutHeight;
	public float loginUsernameImageWidth;
	public float loginUsernameImageHeight;
	public float loginPasswordImageWidth;
	public float loginPasswordImageHeight;
	public float loginButtonWidth;
	public float loginButtonHeight;
	public float loginUsernameEdittextWidth;
	public float loginRememberBottonWidth;
	public float loginRememberBottonHeight;
	
	/**
	 * Zero until initForget runs.
	 */
	public float forgetUsernameLinearWidth;
	public float forgetUsernameLinearHeight;
	public float forgetUsernameImageWidth;
	public float forgetUsernameImageHeight;
	public float forgetCodeLinearWidth;
	public float forgetSendButtonWidth;
	public float forgetSendButtonHeight;
	public float forgetSubmitTextWidth;
	public float forgetSubmitTextHeight;
	
	/**
	 * Filled in the constructor by initMain. The isfindnew fields read the isnewimageview_*
	 * resources.
	 */
	public float mainTabGroupHeight;
	public float mainTabWidth;
	public float mainTabHeight;
	public float isfindnewimageviewWidth;
	public float isfindnewimageviewHeight;
	
	/**
	 * Zero until initMy runs.
	 */
	public float myOperationHeadLinearWidth;
	public float myOperationHeadLinearHeight;
	public float myOperationHeadImage;
	public float myOperationArrowWidth;
	public float myOperationArrowHeight;
	public float myImage;
	
	/**
	 * Zero until initOperation runs. The two SureText fields are read from the
	 * register_sure_text_* resources, so they always equal registerSureTextWidth and
	 * registerSureTextHeight once both init methods have run.
	 */
	public float operationHeadLinearHeight;
	public float operationHeadImage;
	public float operationArrowWidth;
	public float operationArrowHeight;
	public float operationSureTextHeight;
	public float operationSureTextWidth;
	
	/**
	 * Zero until initAreaAdapter runs.
	 */
	public float areaListContentWidth;
	public float areaListArrowWidth;
	public float areaListArrowHeight;
	
	/**
	 * Zero until initName runs.
	 */
	public float nameEditHeight;
	
	/**
	 * Zero until initSetup runs.
	 */
	public float setupLogoutButtonHeight;
	public float setupArrowWidth;
	public float setupArrowHeight;
	
	/**
	 * Zero until initCiper runs.
	 */
	public float cipherLinearWidth;
	public float cipherPhonenumTextWidth;
	public float cipherPhonenumTextHeight;
	public float cipherSureTextHeight;
	
	/**
	 * Zero until initCoincident runs. The add-screen group below has its own method,
	 * initCoincidentAdd.
	 */
	public float CoincidentImageWidth;
	public float CoincidentImageHeight;
	public float CoincidentMychartviewHeight;
	
	public float CoincidentAddSureTextWidth;
	public float CoincidentAddSureTextHeight;
	public float CoincidentAddHeightTextWidth;
	public float CoincidentAddHeightLinearHeight;
	public float CoincidentAddHeightLinearWidth;
	public float CoincidentAddAgeYearEditTextWidth;
	
	/**
	 * Zero until initParentingAdapter runs.
	 */
	public float parentingListItemPic;
	
	/**
	 * Zero until initParentingDetail runs.
	 */
	public float parentingdetailTextWidth;
	public float parentingdetailContentLinearHeight;
	public float parentingdetailImagebuttonWidth;
	public float parentingdetailImagebuttonHeight;
	
	/**
	 * Zero until initMyHabits runs. The list-item, add and detail groups below each need their own
	 * init call.
	 */
	public float myhabitsAddButton;
	public float myhabitsZhoulinearHeight;
	public float myhabitsZhouri;
	
	public float myhabitsItemLinearHeight;
	public float myhabitsItemImage;

	public float myhabitsAddLifeWidth;
	public float myhabitsAddLifeHeight;
	public float myhabitsAddLifeArrow;
	
	public float myhabitsdetailItemLinearHeight;
	public float myhabitsdetailItemImage;

	/**
	 * Zero until initMyPlay runs.
	 */
	public float myplayAddButton;
	
	/**
	 * Zero until initMyFriendDynamicAdapter runs, which sets all eighteen fields of this group.
	 */
	public float listDynamicImage;
	public float listDynamicHeadChatWidth;
	public float listDynamicHeadChatHeight;
	public float listDynamicChatProgressbar;
	public float listDynamicDeteleWidth;
	public float listDynamicDeteleHeight;
	public float listDynamicLinearHeight;
	public float listDynamicGridRelatHeight;
	public float listDynamicMoreLinearWidth;
	public float listDynamicMoreLinearHeight;
	public float listDynamicDianzan;
	public float listDynamicDianzanHeight;
	public float listDynamicDianzanWidth;
	public float listDynamicMoreTextWidth;
	public float listDynamicMoreTextHeight ;
	public float listDynamicTopHeadimage;
	public float listDynamicTopHeadimageTop;
	public float listDynamicTopimageHeight;
	
	/**
	 * Zero until initMyPlayAdd runs.
	 */
	public float myplayAddLastPicTextHeight;
	public float myplayAddPhotoxWidth;
	public float myplayAddPhotoxHeight;
	public float myplayAddPhotoxMargin;
	public float myplayAddEditHeight;
	
	/**
	 * Zero until initAddAdapter runs.
	 */
	public float listPicImageWidth;
	public float listPicImageHeight;
	public float listPicDeleteImageWidth;
	public float listPicDeleteImageHeight;
	public float listPicDeleteImageMarginleft;
	
	/**
	 * Zero until initFunction runs.
	 */
	public float functionAddlistHeight;
	public float functionTextRelatHeight;
	public float functionCityDimen;
	/**
	 * Read with getDimension like every other field here, so it holds a float in pixels taken from
	 * the maxlinedimen resource.
	 */
	public float functionMaxLine;
	public float functionMoreImage;
	public float functionPicImage;
	public float functionDisImage;
	
	/**
	 * Zero until initCity runs. That method also sets cityLetterlistviewWidth, which is declared
	 * further down.
	 */
	public float cityListContentHeight;
	public float cityListSortKeyHeight;
	public float toastCityHeight;
	
	/**
	 * Zero until initDIYFunction runs.
	 */
	public float diyTopLinearHeight;
	
	/**
	 * Zero until initReleaseFunction runs.
	 */
	public float releasePicRelatHeight;
	public float releaseLeftWidth;
	public float releaseRightHeight;
	public float releaseFunctionAddPhotoxWidth;
	public float releaseFunctionAddPhotoxHeight;
	public float releaseFunctionAddPhotoxMargin;
	
	/**
	 * Zero until initAddFriendAdapter runs.
	 */
	public float addFriendImgSelectImage;
	public float addFriendImgHead;
	
	/**
	 * Zero until initClassRoomAdapter runs.
	 */
	public float imgTodayTalkWidth;
	public float imgTodayTalkHeight;
	
	/**
	 * Zero until initMyMoney runs. The Editr and Cancle spellings are field names only; the
	 * resources are my_money_edit_* and my_money_cancle_*.
	 */
	public float myMoneyBgLinearWidth;
	public float myMoneyBgLinearHeight;
	public float myMoneyEditrWidth;
	public float myMoneyEditrHeight;
	public float myMoneySureWidth;
	public float myMoneySureHeight;
	public float myMoneyCancleWidth;
	public float myMoneyCancleHeight;
	public float myMoneyDelImageWidth;
	public float myMoneyDelMargin;
	
	/**
	 * Zero until initPopupOper runs.
	 */
	public float popupOperateLinearWidth;
	public float popupOperateLinearHeight;
	
	/**
	 * Zero until initPic runs, although they are declared here near the end.
	 */
	public float picSaveImageWidth;
	public float picSaveImageHeight;
	public float picPosTextHeight;
	
	/**
	 * Zero until initRegister runs. Its two SureText resources are also read by initOperation.
	 */
	public float registerLinearWidth;
	public float registerPhonenumEditWidth;
	public float registerPhonenumEditHeight;
	public float registerPhonenumImageWidth;
	public float registerPhonenumImageHeight;
	public float registerCodeEditWidth;
	public float registerCodeSendButtonWidth;
	public float registerCodeSendButtonHeight;
	public float registerSureTextWidth;
	public float registerSureTextHeight;
	
	/**
	 * Set by initLayout in the constructor. WRAP and MATCH hold Android's negative LayoutParams
	 * sentinels rather than pixel sizes, so they must not be scaled or summed with the float
	 * dimension fields. Linear, Relative and Frame are the plain codes 1, 2 and 3; nothing in this
	 * class ties them to layout classes.
	 */
	public int WRAP;
	public int MATCH;
	public int Linear;
	public int Relative;
	public int Frame;
	
	/**
	 * Kept for the whole life of this object because every public init method reads resources
	 * through it after construction. If an Activity is passed in, this field keeps that Activity
	 * reachable for as long as the helper is referenced.
	 */
	private Context context;
	/**
	 * Stores the context first because each of the six init calls that follow dereferences it. A
	 * null context therefore throws NullPointerException in initMargin, and any missing resource
	 * id throws Resources.NotFoundException, aborting construction. The six calls touch disjoint
	 * fields and none reads another's result, so their order does not matter. Values reflect the
	 * configuration at this moment and do not follow later density or font-scale changes unless an
	 * init method is called again.
	 */
	public ViewSizeUtils(Context _context){
		context = _context;
		initLayout();
		initMargin();
		initTestSize();
		initHeadSize();
		initShowDialogSize();
		initMain();
	}
	
	/**
	 * 设置Layout。
	 */
	private void initLayout() {
		// Copies the framework constants so that callers can build LayoutParams from this object
		// alone.
		WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
		MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
		// Fixed codes, not resources, so they never depend on the device.
		Linear = 1;
		Relative = 2;
		Frame = 3;
		
	}
	
	/**
	 * 设置布局距离。
	 */
	private void initMargin(){
		// getDimension returns an unrounded float. Assigning one of these to an int LayoutParams
		// field needs a cast, which truncates. For example, a 5dp resource at density 1.5 gives
		// 7.5f, and the cast turns it into 7.
		marginhalfone = context.getResources().getDimension(R.dimen.marginhalfone_dimen);
		marginone = context.getResources().getDimension(R.dimen.marginone_dimen);
		margintwo = context.getResources().getDimension(R.dimen.margintwo_dimen);
		marginthree = context.getResources().getDimension(R.dimen.marginthree_dimen);
		marginfour = context.getResources().getDimension(R.dimen.marginfour_dimen);
		marginfive = context.getResources().getDimension(R.dimen.marginfive_dimen);
		marginsix = context.getResources().getDimension(R.dimen.marginsix_dimen);
		marginseven = context.getResources().getDimension(R.dimen.marginseven_dimen);
		margineight = context.getResources().getDimension(R.dimen.margineight_dimen);
		marginnine = context.getResources().getDimension(R.dimen.marginnine_dimen);	
		marginten = context.getResources().getDimension(R.dimen.marginten_dimen);	
		marginfifteen = context.getResources().getDimension(R.dimen.marginfifteen_dimen);
		marginsixteen= context.getResources().getDimension(R.dimen.marginsixteen_dimen);
		marginseventeen = context.getResources().getDimension(R.dimen.marginseventeen_dimen);
		margineighteen = context.getResources().getDimension(R.dimen.margineighteen_dimen);
		marginnineteen = context.getResources().getDimension(R.dimen.marginnineteen_dimen);
		margintwenty = context.getResources().getDimension(R.dimen.margintwenty_dimen);
		margintwentyfive = context.getResources().getDimension(R.dimen.margintwentyfive_dimen);
		marginthirty = context.getResources().getDimension(R.dimen.marginthirty_dimen);
		marginthirtytwo = context.getResources().getDimension(R.dimen.marginthirtytwo_dimen);
		marginthirtyfive = context.getResources().getDimension(R.dimen.marginthirtyfive_dimen);
		marginfourty= context.getResources().getDimension(R.dimen.marginfourty_dimen);
		marginfourtyfive= context.getResources().getDimension(R.dimen.marginfourtyfive_dimen);
		marginfifty = context.getResources().getDimension(R.dimen.marginfifty_dimen);
		marginsixty = context.getResources().getDimension(R.dimen.marginsixty_dimen);
		margineighty = context.getResources().getDimension(R.dimen.margineighty_dimen);
		marginhundred = context.getResources().getDimension(R.dimen.marginhundred_dimen);
	} 
	
	
	/**
	 * Runs in the constructor. Because sp resources follow the user's font-scale setting, the
	 * sizes read here are fixed at whatever scale was active at construction.
	 */
	private void initTestSize(){
		textten = context.getResources().getDimension(R.dimen.textten_sp);
		texteleven = context.getResources().getDimension(R.dimen.texteleven_sp);
		texttwelve = context.getResources().getDimension(R.dimen.texttwelve_sp);
		textthirteen = context.getResources().getDimension(R.dimen.textthirteen_sp);
		textfourteen = context.getResources().getDimension(R.dimen.textfourteen_sp);
		textfifteen = context.getResources().getDimension(R.dimen.textfifteen_sp);
		textsixteen = context.getResources().getDimension(R.dimen.textsixteen_sp);
		textseventeen = context.getResources().getDimension(R.dimen.textseventeen_sp);
		texteighteen = context.getResources().getDimension(R.dimen.texteighteen_sp);
		textnineteen = context.getResources().getDimension(R.dimen.textnineteen_sp);
		texttwenty = context.getResources().getDimension(R.dimen.texttwenty_sp);
	}
	
	/**
	 * Runs in the constructor, reading each value from its matching head, button, back, edit and
	 * more-image resource.
	 */
	private void initHeadSize(){
		headRelatHeight = context.getResources().getDimension(R.dimen.head_relat_height_dimen);
		btnLeftTopWidth = context.getResources().getDimension(R.dimen.btn_leftTop_width_dimen);
		btnLeftTopHeight = context.getResources().getDimension(R.dimen.btn_leftTop_height_dimen);
		backWidth = context.getResources().getDimension(R.dimen.back_width_dimen);
		backHeight = context.getResources().getDimension(R.dimen.back_height_dimen);
		tvHeadMaxheight = context.getResources().getDimension(R.dimen.tv_head_maxheight_dimen);
		EditMaxheight = context.getResources().getDimension(R.dimen.edit_maxheight_dimen);
		EditMinheight = context.getResources().getDimension(R.dimen.edit_minheight_dimen);
	    MoreImagewidth = context.getResources().getDimension(R.dimen.more_image_width_dimen);
		MoreImageheight = context.getResources().getDimension(R.dimen.more_image_height_dimen);
	}
	/**
	 * Declared among the methods but treated like the other lazy fields: only initImageAdapter
	 * assigns it, and it stays 0.0f before that.
	 */
	public float itemGridImageviewDimen;
	/**
	 * Public and not called by the constructor, so any grid adapter that reads
	 * itemGridImageviewDimen must call this first. Repeated calls just reread the same resource.
	 */
	public void initImageAdapter(){
		itemGridImageviewDimen = context.getResources().getDimension(R.dimen.item_grid_imageview_dimen);
	}
	
	/**
	 * Runs in the constructor, so progress-dialog sizes are ready without an extra call.
	 */
	private void initShowDialogSize(){
		dialogPragressLayoutHeight = context.getResources().getDimension(R.dimen.dialog_pragress_layout_height_dimen);
		dialogProgressWidth = context.getResources().getDimension(R.dimen.dialogprogress_width_dimen);
		dialogProgressHeight = context.getResources().getDimension(R.dimen.dialogprogress_height_dimen);
	}
	
	/**
	 * Must be called before reading any xlistview field. Each call reassigns all five fields from
	 * resources, so calling it more than once is harmless.
	 */
	public void initReflash(){
		xlistviewFooterProgressbarWidth = context.getResources().getDimension(R.dimen.xlistview_footer_progressbar_width_dimen);
		xlistviewFooterProgressbarHeight = context.getResources().getDimension(R.dimen.xlistview_footer_progressbar_height_dimen);
		xlistviewHeaderContentHeight = context.getResources().getDimension(R.dimen.xlistview_header_content_height_dimen);
		xlistviewHeaderArrowxWidth = context.getResources().getDimension(R.dimen.xlistview_header_arrowx_width_dimen);
		xlistviewHeaderArrowxHeight = context.getResources().getDimension(R.dimen.xlistview_header_arrowx_height_dimen);
	}
	
	/**
	 * Fills the three pic fields. They stay 0.0f for callers that skip this call.
	 */
	public void initPic(){
		picSaveImageWidth = context.getResources().getDimension(R.dimen.pic_save_image_width_dimen);
		picSaveImageHeight = context.getResources().getDimension(R.dimen.pic_save_image_height_dimen);
		picPosTextHeight = context.getResources().getDimension(R.dimen.pic_pos_text_height_dimen);
	}
	
	/**
	 * Fills the face and input-bar fields used together by one screen in a single pass. Each value
	 * comes from the resource whose name mirrors the field in snake case.
	 */
	public void initFace(){
		itemIvRelatWidth = context.getResources().getDimension(R.dimen.item_iv_relat_width_dimen);
		itemIvRelatHeight = context.getResources().getDimension(R.dimen.item_iv_relat_width_dimen);
		itemIvFaceWidth = context.getResources().getDimension(R.dimen.item_iv_face_width_dimen);
		itemIvFaceHeight = context.getResources().getDimension(R.dimen.item_iv_face_height_dimen);
		rlInputHeight = context.getResources().getDimension(R.dimen.rl_input_height_dimen);
		btnFaceWidth = context.getResources().getDimension(R.dimen.btn_face_width_dimen);
		btnFaceHeight = context.getResources().getDimension(R.dimen.btn_face_height_dimen);
		etSendmessageHeight = context.getResources().getDimension(R.dimen.et_sendmessage_height_dimen);
		btnSendWidth = context.getResources().getDimension(R.dimen.btn_send_width_dimen);
		btnSendHeight = context.getResources().getDimension(R.dimen.btn_send_height_dimen);
		llFacechooseHeight = context.getResources().getDimension(R.dimen.ll_facechoose_height_dimen);	
	}
	
	/**
	 * Sets the base-layout width alongside the alert dialog's own width and height, so a caller
	 * sizing that dialog gets all three from one call.
	 */
	public void initMyAlertDialog(){
		dialogContentBaselayoutWidth = context.getResources().getDimension(R.dimen.dialog_content_baselayout_width_dimen);
		myalertdialogWidth = context.getResources().getDimension(R.dimen.myalertdialog_width_dimen);
		myalertdialogHeight = context.getResources().getDimension(R.dimen.myalertdialog_height_dimen);
	}
	
	/**
	 * Reads the dialog_photo_linear_* pair into dialogPhotoWidth and dialogPhotoHeight.
	 */
	public void initPhotoDialog(){
		dialogPhotoWidth = context.getResources().getDimension(R.dimen.dialog_photo_linear_width_dimen);
		dialogPhotoHeight = context.getResources().getDimension(R.dimen.dialog_photo_linear_height_dimen);
	}
	
	/**
	 * Fills the two choose-dialog fields. It has no effect on any other dialog group.
	 */
	public void initChooseDialog(){
		chooseDailogLinearWidth = context.getResources().getDimension(R.dimen.choose_dailog_linear_width_dimen);
		chooseDailogItemContentHeight = context.getResources().getDimension(R.dimen.choose_dailog_item_content_height_dimen);
	}
	
	/**
	 * Fills the start image size. The constructor does not call this, so the start screen must.
	 */
	public void initStart(){
		startImageviewWidth = context.getResources().getDimension(R.dimen.start_imageview_width_dimen);
		startImageviewHeight = context.getResources().getDimension(R.dimen.start_imageview_height_dimen);
	}
	
	/**
	 * Fills the two viewpaper image fields and viewpagerLinearImage.
	 */
	public void initPaper(){
		viewpaperImageWidth = context.getResources().getDimension(R.dimen.viewpaper_image_width_dimen);
		viewpaperImageHeight = context.getResources().getDimension(R.dimen.viewpaper_image_height_dimen);
		viewpagerLinearImage = context.getResources().getDimension(R.dimen.viewpager_linear_image_dimen);
	}
	
	/**
	 * Fills thirteen login fields in one pass. Each assignment is independent, so reordering lines
	 * or removing one affects only that field.
	 */
	public void initLogin(){
		loginHeadImageWidth = context.getResources().getDimension(R.dimen.login_head_image_width_dimen);
		loginHeadImageHeight = context.getResources().getDimension(R.dimen.login_head_image_height_dimen);
		loginEditLinearLayoutWidth = context.getResources().getDimension(R.dimen.login_edit_linear_width_dimen);
		loginUserNameLinearLayoutHeight = context.getResources().getDimension(R.dimen.login_username_linear_height_dimen);
		loginUsernameImageWidth = context.getResources().getDimension(R.dimen.login_username_image_width_dimen);
		loginUsernameImageHeight = context.getResources().getDimension(R.dimen.login_username_image_height_dimen);
		loginPasswordImageWidth = context.getResources().getDimension(R.dimen.login_password_image_width_dimen);
		loginPasswordImageHeight = context.getResources().getDimension(R.dimen.login_password_image_height_dimen);
		loginButtonWidth = context.getResources().getDimension(R.dimen.loginbutton_width_dimen);
		loginButtonHeight = context.getResources().getDimension(R.dimen.loginbutton_height_dimen);
		loginUsernameEdittextWidth = context.getResources().getDimension(R.dimen.login_username_edittext_width_dimen);
		loginRememberBottonWidth = context.getResources().getDimension(R.dimen.login_remember_botton_width_dimen);
		loginRememberBottonHeight = context.getResources().getDimension(R.dimen.login_remember_botton_height_dimen);	
	}
	
	/**
	 * Fills the forget-screen fields from the forget_* resources.
	 */
	public void initForget(){
		forgetUsernameLinearWidth = context.getResources().getDimension(R.dimen.forget_username_linear_width_dimen);
		forgetUsernameLinearHeight = context.getResources().getDimension(R.dimen.forget_username_linear_height_dimen);
		forgetUsernameImageWidth = context.getResources().getDimension(R.dimen.forget_username_image_width_dimen);
		forgetUsernameImageHeight = context.getResources().getDimension(R.dimen.forget_username_image_height_dimen);
		forgetCodeLinearWidth = context.getResources().getDimension(R.dimen.forget_code_linear_width_dimen);
		forgetSendButtonWidth = context.getResources().getDimension(R.dimen.forget_send_button_width_dimen);
		forgetSendButtonHeight = context.getResources().getDimension(R.dimen.forget_send_button_height_dimen);
		forgetSubmitTextWidth = context.getResources().getDimension(R.dimen.forget_submit_text_width_dimen);
		forgetSubmitTextHeight = context.getResources().getDimension(R.dimen.forget_submit_text_height_dimen);	
	}
	
	/**
	 * Assigns registerCodeEditWidth last. Position does not matter, since no assignment here
	 * depends on another.
	 */
	public void initRegister(){
		registerLinearWidth = context.getResources().getDimension(R.dimen.register_linear_width_dimen);
		registerPhonenumEditWidth = context.getResources().getDimension(R.dimen.register_phonenum_edit_width_dimen);
		registerPhonenumEditHeight = context.getResources().getDimension(R.dimen.register_phonenum_edit_height_dimen);
		registerPhonenumImageWidth = context.getResources().getDimension(R.dimen.register_phonenum_image_width_dimen);
		registerPhonenumImageHeight = context.getResources().getDimension(R.dimen.register_phonenum_image_height_dimen);
		registerCodeSendButtonWidth = context.getResources().getDimension(R.dimen.register_code_send_button_width_dimen);
		registerCodeSendButtonHeight = context.getResources().getDimension(R.dimen.register_code_send_button_height_dimen);	
		registerSureTextWidth = context.getResources().getDimension(R.dimen.register_sure_text_width_dimen);
		registerSureTextHeight = context.getResources().getDimension(R.dimen.register_sure_text_height_dimen);
		registerCodeEditWidth = context.getResources().getDimension(R.dimen.register_code_edit_width_dimen);
	}
	
	/**
	 * Private and called only by the constructor. The main tab sizes are therefore always set,
	 * unlike the groups filled by public methods.
	 */
	private void initMain(){
		mainTabGroupHeight = context.getResources().getDimension(R.dimen.main_tab_group_height_dimen);
		mainTabWidth = context.getResources().getDimension(R.dimen.main_tab_width_dimen);
		mainTabHeight = context.getResources().getDimension(R.dimen.main_tab_height_dimen);
		isfindnewimageviewWidth =  context.getResources().getDimension(R.dimen.isnewimageview_width_dimen);
		isfindnewimageviewHeight = context.getResources().getDimension(R.dimen.isnewimageview_height_dimen);
	}
	
	/**
	 * Fills the six my-screen fields, including myImage from my_image_dimen.
	 */
	public void initMy(){
		myOperationHeadLinearWidth = context.getResources().getDimension(R.dimen.my_operation_head_linear_width_dimen);
		myOperationHeadLinearHeight = context.getResources().getDimension(R.dimen.my_operation_head_linear_height_dimen);
		myOperationHeadImage = context.getResources().getDimension(R.dimen.my_operation_head_image_dimen);
		myOperationArrowWidth = context.getResources().getDimension(R.dimen.my_operation_arrow_width_dimen);
		myOperationArrowHeight = context.getResources().getDimension(R.dimen.my_operation_arrow_height_dimen);
		myImage = context.getResources().getDimension(R.dimen.my_image_dimen);
	}
	
	/**
	 * Mixes operation_* resources with the register_sure_text_* pair. Changing those register
	 * resources therefore changes both the register and operation screens.
	 */
	public void initOperation(){
		operationHeadImage = context.getResources().getDimension(R.dimen.operation_head_image_dimen);
		operationHeadLinearHeight = context.getResources().getDimension(R.dimen.operation_head_linear_height_dimen);
		operationArrowWidth = context.getResources().getDimension(R.dimen.operation_arrow_width_dimen);
		operationArrowHeight = context.getResources().getDimension(R.dimen.operation_arrow_height_dimen);
		// Same resource as registerSureTextWidth in initRegister.
		operationSureTextWidth = context.getResources().getDimension(R.dimen.register_sure_text_width_dimen);
		operationSureTextHeight = context.getResources().getDimension(R.dimen.register_sure_text_height_dimen);
	}
	
	/**
	 * Fills the area list item content width and arrow size.
	 */
	public void initAreaAdapter(){
		areaListContentWidth = context.getResources().getDimension(R.dimen.area_list_item_content_width_dimen);
		areaListArrowWidth = context.getResources().getDimension(R.dimen.area_list_item_arrow_width_dimen);
		areaListArrowHeight = context.getResources().getDimension(R.dimen.area_list_item_arrow_height_dimen);
	}
	
	/**
	 * Fills only nameEditHeight.
	 */
	public void initName(){
		nameEditHeight = context.getResources().getDimension(R.dimen.name_edit_height_dimen);
	}
	
	/**
	 * Fills the logout button height and the arrow size for the setup screen.
	 */
	public void initSetup(){
		setupLogoutButtonHeight = context.getResources().getDimension(R.dimen.setup_logout_button_height_dimen);
		setupArrowWidth = context.getResources().getDimension(R.dimen.setup_arrow_width_dimen);
		setupArrowHeight = context.getResources().getDimension(R.dimen.setup_arrow_height_dimen);
	}
	
	/**
	 * Reads the cipher_* resources. The method name's spelling differs from the field and resource
	 * prefix.
	 */
	public void initCiper(){
		cipherLinearWidth = context.getResources().getDimension(R.dimen.cipher_linear_width_dimen);
		cipherPhonenumTextWidth = context.getResources().getDimension(R.dimen.cipher_phonenum_text_width_dimen);
		cipherPhonenumTextHeight = context.getResources().getDimension(R.dimen.cipher_phonenum_text_height_dimen);
		cipherSureTextHeight = context.getResources().getDimension(R.dimen.cipher_sure_text_height_dimen);
	}
	
	/**
	 * Fills the image size and chart view height. The add screen's fields are left untouched.
	 */
	public void initCoincident(){
		CoincidentImageWidth = context.getResources().getDimension(R.dimen.coincident_image_width_dimen);
		CoincidentImageHeight = context.getResources().getDimension(R.dimen.coincident_image_height_dimen);
		CoincidentMychartviewHeight = context.getResources().getDimension(R.dimen.coincident_mychartview_height_dimen);
	}
	
	/**
	 * Fills six fields from the coincidentadd_* resources, independent of initCoincident.
	 */
	public void initCoincidentAdd(){
		CoincidentAddSureTextWidth = context.getResources().getDimension(R.dimen.coincidentadd_sure_text_width_dimen);
		CoincidentAddSureTextHeight = context.getResources().getDimension(R.dimen.coincidentadd_sure_text_height_dimen);
		CoincidentAddHeightTextWidth = context.getResources().getDimension(R.dimen.coincidentadd_height_text_width_dimen);
		CoincidentAddHeightLinearHeight = context.getResources().getDimension(R.dimen.coincidentadd_height_linear_height_dimen);
		CoincidentAddHeightLinearWidth = context.getResources().getDimension(R.dimen.coincidentadd_height_linear_width_dimen);
		CoincidentAddAgeYearEditTextWidth = context.getResources().getDimension(R.dimen.coincidentadd_age_year_edittext_width_dimen);
	}
	
	
	/**
	 * Fills only parentingListItemPic.
	 */
	public void initParentingAdapter(){
		parentingListItemPic = context.getResources().getDimension(R.dimen.parenting_list_item_pic_dimen);
	}
	
	/**
	 * The first resource here, parentingdetail_text_width, has no _dimen suffix, unlike most names
	 * in this class, so search for it under that exact name.
	 */
	public void initParentingDetail(){
		parentingdetailTextWidth = context.getResources().getDimension(R.dimen.parentingdetail_text_width);
		parentingdetailContentLinearHeight = context.getResources().getDimension(R.dimen.parentingdetail_content_linear_height_dimen);
		parentingdetailImagebuttonWidth = context.getResources().getDimension(R.dimen.parentingdetail_imagebutton_width_dimen);
		parentingdetailImagebuttonHeight = context.getResources().getDimension(R.dimen.parentingdetail_imagebutton_height_dimen);
		
	}
	
	/**
	 * Fills the add button and the two zhou fields. The list-item, add and detail habit groups
	 * need their own calls.
	 */
	public void initMyHabits(){
		myhabitsAddButton = context.getResources().getDimension(R.dimen.myhabits_add_button_dimen);
		myhabitsZhoulinearHeight = context.getResources().getDimension(R.dimen.myhabits_zhoulinear_height_dimen);
		myhabitsZhouri = context.getResources().getDimension(R.dimen.myhabits_zhouri_dimen);	
	}
	
	/**
	 * Fills the habit list item height and image size.
	 */
	public void initMyhabitAdapter(){
		myhabitsItemLinearHeight = context.getResources().getDimension(R.dimen.myhabits_list_item_linear_height_dimen);
		myhabitsItemImage = context.getResources().getDimension(R.dimen.myhabits_list_item_image_dimen);
	}
	
	/**
	 * Fills the life width, height and arrow from the myhabitsadd_* resources.
	 */
	public void initMyHabitsAdd(){
		myhabitsAddLifeWidth = context.getResources().getDimension(R.dimen.myhabitsadd_life_width_dimen);
		myhabitsAddLifeHeight = context.getResources().getDimension(R.dimen.myhabitsadd_life_height_dimen);
		myhabitsAddLifeArrow = context.getResources().getDimension(R.dimen.myhabitsadd_life_arrow_dimen);
	}
	
	/**
	 * Fills the detail list item height and image size, separately from the plain habit adapter
	 * values.
	 */
	public void initMyhabitsDetailAdapter(){
		myhabitsdetailItemLinearHeight = context.getResources().getDimension(R.dimen.myhabitsdetail_list_item_linear_height_dimen);
		myhabitsdetailItemImage = context.getResources().getDimension(R.dimen.myhabitsdetail_list_item_image_dimen);
	}
	
	/**
	 * Fills only myplayAddButton. The photo and edit sizes of the add screen come from
	 * initMyPlayAdd.
	 */
	public void initMyPlay(){
		myplayAddButton = context.getResources().getDimension(R.dimen.myplay_add_button_dimen);	
	}
	
	/**
	 * The dianzan lines reuse one resource family with three suffixes, giving a single size plus a
	 * separate height and width. The top head image fields read list_item_friends_dynamic_*
	 * resources, while most others read list_item_dynamic_*.
	 */
	public void initMyFriendDynamicAdapter(){
		listDynamicImage = context.getResources().getDimension(R.dimen.list_item_friends_dynamic_image_dimen);
		listDynamicLinearHeight = context.getResources().getDimension(R.dimen.list_item_dynamic_linear_height_dimen);
		listDynamicChatProgressbar = context.getResources().getDimension(R.dimen.list_item_dynamic_chat_progressbar_dimen);
		listDynamicDeteleWidth = context.getResources().getDimension(R.dimen.list_item_dynamic_detele_width_dimen);
		listDynamicDeteleHeight = context.getResources().getDimension(R.dimen.list_item_dynamic_detele_height_dimen);	
		listDynamicHeadChatWidth = context.getResources().getDimension(R.dimen.list_item_dynamic_head_chat_width_dimen);
		listDynamicHeadChatHeight = context.getResources().getDimension(R.dimen.list_item_dynamic_head_chat_height_dimen);
		listDynamicGridRelatHeight = context.getResources().getDimension(R.dimen.list_item_dynamic_grid_relat_height_dimen);
		listDynamicMoreLinearWidth = context.getResources().getDimension(R.dimen.list_item_dynamic_more_linear_width_dimen);
		listDynamicMoreLinearHeight = context.getResources().getDimension(R.dimen.list_item_dynamic_more_linear_height_dimen);
		listDynamicDianzan = context.getResources().getDimension( R.dimen.list_item_dynamic_dianzan_dimen);
		listDynamicDianzanHeight = context.getResources().getDimension( R.dimen.list_item_dynamic_dianzan_height_dimen);
		listDynamicDianzanWidth = context.getResources().getDimension( R.dimen.list_item_dynamic_dianzan_width_dimen);
		listDynamicMoreTextWidth = context.getResources().getDimension(R.dimen.list_item_dynamic_more_text_width_dimen);
		listDynamicMoreTextHeight = context.getResources().getDimension(R.dimen.list_item_dynamic_more_text_height_dimen);
		listDynamicTopHeadimage = context.getResources().getDimension(R.dimen.list_item_friends_dynamic_top_headimage_dimen);
		listDynamicTopHeadimageTop = context.getResources().getDimension(R.dimen.list_item_friends_dynamic_top_headimage_top_dimen);
		listDynamicTopimageHeight = context.getResources().getDimension(R.dimen.list_item_friends_dynamic_top_image_height_dimen);
	}
	
	
	
	/**
	 * Fills the add screen's last-pic text height, photo size and margin, and edit height.
	 */
	public void initMyPlayAdd(){
		myplayAddLastPicTextHeight = context.getResources().getDimension(R.dimen.myplay_add_last_pic_text_height_dimen);
		myplayAddPhotoxWidth = context.getResources().getDimension(R.dimen.myplay_add_photox_width_dimen);
		myplayAddPhotoxHeight = context.getResources().getDimension(R.dimen.myplay_add_photox_height_dimen);
		myplayAddPhotoxMargin = context.getResources().getDimension(R.dimen.myplay_add_photox_margin_dimen);
		myplayAddEditHeight = context.getResources().getDimension(R.dimen.myplay_add_edit_height_dimen);
	}
	
	/**
	 * Fills the picture and delete-icon sizes. The margin reads list_item_delete_image_marginleft,
	 * which has no _dimen suffix.
	 */
	public void initAddAdapter(){
		listPicImageWidth = context.getResources().getDimension(R.dimen.list_item_pic_image_width_dimen);
		listPicImageHeight = context.getResources().getDimension(R.dimen.list_item_pic_image_height_dimen);
		listPicDeleteImageWidth = context.getResources().getDimension(R.dimen.list_item_delete_image_width_dimen);
		listPicDeleteImageHeight = context.getResources().getDimension(R.dimen.list_item_delete_image_height_dimen);
		listPicDeleteImageMarginleft = context.getResources().getDimension(R.dimen.list_item_delete_image_marginleft);
	}
	
	/**
	 * Fills seven function-screen fields. The first reads function_adlist_height_dimen despite the
	 * field being spelled Addlist.
	 */
	public void initFunction(){
		functionAddlistHeight = context.getResources().getDimension(R.dimen.function_adlist_height_dimen);	
		functionTextRelatHeight = context.getResources().getDimension(R.dimen.function_text_relat_height_dimen);
		functionCityDimen = context.getResources().getDimension(R.dimen.function_city_dimen);
		functionMaxLine = context.getResources().getDimension(R.dimen.maxlinedimen);
		functionMoreImage = context.getResources().getDimension( R.dimen.function_more_image_dimen);
		functionPicImage = context.getResources().getDimension( R.dimen.function_pic_image_dimen);
		functionDisImage = context.getResources().getDimension( R.dimen.function_dis_image_dimen);
	}
	
	public void initCity(){
		cityListContentHeight = context.getResources().getDimension(R.dimen.city_list_item_content_height_dimen);
		cityListSortKeyHeight = context.getResources().getDimension(R.dimen.city_list_item_sort_key_height_dimen);
		toastCityHeight = context.getResources().getDimension(R.dimen.toast_city_height_dimen);
		// Assigns a field that is declared below this method; Java allows field declarations
		// anywhere in the class body.
		cityLetterlistviewWidth = context.getResources().getDimension(R.dimen.city_letterlistview_width_dimen);
	}
	
	/**
	 * Fills only diyTopLinearHeight.
	 */
	public void initDIYFunction(){
		diyTopLinearHeight = context.getResources().getDimension(R.dimen.diy_top_linear_height_dimen);	
	}
	
	/**
	 * Fills the release screen's picture row height, side sizes and add-photo size and margin.
	 */
	public void initReleaseFunction(){
		releasePicRelatHeight = context.getResources().getDimension(R.dimen.release_pic_relat_height_dimen);	
		releaseLeftWidth = context.getResources().getDimension(R.dimen.release_left_width_dimen);
		releaseRightHeight = context.getResources().getDimension(R.dimen.release_right_height_dimen);
		releaseFunctionAddPhotoxWidth = context.getResources().getDimension(R.dimen.release_function_add_photox_width_dimen);
		releaseFunctionAddPhotoxHeight = context.getResources().getDimension(R.dimen.release_function_add_photox_height_dimen);
		releaseFunctionAddPhotoxMargin = context.getResources().getDimension(R.dimen.release_function_add_photox_margin_dimen);
	}
	
	/**
	 * Set only by initCity and 0.0f before that call.
	 */
	public float cityLetterlistviewWidth;
	
	/**
	 * Fills the select-image and head sizes used for the add-friend list.
	 */
	public void initAddFriendAdapter(){
		addFriendImgSelectImage = context.getResources().getDimension(R.dimen.addfriendimg_select_image_dimen);	
		addFriendImgHead = context.getResources().getDimension(R.dimen.addfriendimg_head_dimen);
	}
	
	/**
	 * Fills the today-talk image width and height.
	 */
	public void initClassRoomAdapter() {
		imgTodayTalkWidth = context.getResources().getDimension(R.dimen.img_today_talk_width_dimen);
		imgTodayTalkHeight = context.getResources().getDimension(R.dimen.img_today_talk_height_dimen);
	}
	
	/**
	 * Fills ten money-screen fields. myMoneyDelImageWidth reads my_money_del_image_dimen, which
	 * carries no width in its name.
	 */
	public void initMyMoney() {
		myMoneyBgLinearWidth = context.getResources().getDimension(R.dimen.my_money_bg_linear_width_dimen);
		myMoneyBgLinearHeight = context.getResources().getDimension(R.dimen.my_money_bg_linear_height_dimen);
		myMoneyEditrWidth = context.getResources().getDimension(R.dimen.my_money_edit_width_dimen);
		myMoneyEditrHeight = context.getResources().getDimension(R.dimen.my_money_edit_height_dimen);
		myMoneySureWidth = context.getResources().getDimension(R.dimen.my_money_sure_width_dimen);
		myMoneySureHeight = context.getResources().getDimension(R.dimen.my_money_sure_height_dimen);
		myMoneyCancleWidth = context.getResources().getDimension(R.dimen.my_money_cancle_width_dimen);
		myMoneyCancleHeight = context.getResources().getDimension(R.dimen.my_money_cancle_height_dimen);
		myMoneyDelImageWidth = context.getResources().getDimension(R.dimen.my_money_del_image_dimen);
		myMoneyDelMargin = context.getResources().getDimension(R.dimen.my_money_del_margin_dimen);
	}
	
	/**
	 * Fills the popup operate linear size. Like every public init here, it can be called again to
	 * pick up values for the current configuration.
	 */
	public void initPopupOper() {
		popupOperateLinearWidth = context.getResources().getDimension(R.dimen.popup_operate_linear_width_dimen);
		popupOperateLinearHeight = context.getResources().getDimension(R.dimen.popup_operate_linear_height_dimen);
	}
}
