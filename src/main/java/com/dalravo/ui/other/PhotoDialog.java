package com.dalravo.ui.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.R;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

/**
 * Asks where a picture comes from: the camera (R.id.fromphoto_text) or the album
 * (R.id.fromlocal_text). The tapped view goes to the listener, which starts the intent itself.
 * A choice, back or a tap outside closes the dialog.
 */
public class PhotoDialog extends Dialog {
	private OnCustomDialogListener customDialogListener;
	private LinearLayout dialogPhotoLinear;
	private TextView fromphotoText;
	private TextView fromlocalText;

	private ChangdiptopxUtil changdiptopxUtil;
	private ViewSizeUtils sizeUtils;

	public interface OnCustomDialogListener {
		public void back(View v);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closed first, so the camera or album opens over the activity, not the dialog.
			dismiss();
			if (customDialogListener != null) {
				customDialogListener.back(v);
			}
		}
	};

	public PhotoDialog(Context context, int theme, OnCustomDialogListener _customDialogListener) {
		super(context, theme);
		this.customDialogListener = _customDialogListener;
		changdiptopxUtil = new ChangdiptopxUtil(context);
		sizeUtils = new ViewSizeUtils(context);
		sizeUtils.initPhotoDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photodialog);
		setCanceledOnTouchOutside(true);
		dialogPhotoLinear = (LinearLayout) findViewById(R.id.dialog_photo_linear);
		fromphotoText = (TextView) findViewById(R.id.fromphoto_text);
		fromlocalText = (TextView) findViewById(R.id.fromlocal_text);

		changdiptopxUtil.AdaptiveLinear(dialogPhotoLinear, sizeUtils.dialogPhotoWidth, sizeUtils.dialogPhotoHeight);
		changdiptopxUtil.AdaptiveText(fromphotoText, sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(fromlocalText, sizeUtils.textsixteen);

		fromphotoText.setOnClickListener(clickListener);
		fromlocalText.setOnClickListener(clickListener);
	}
}
