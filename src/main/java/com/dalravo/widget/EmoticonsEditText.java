package com.dalravo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input: face keys such as "\p001" in its text show as their pictures.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			text = FaceTextUtils.toSpannableString(getContext(), text.toString());
		}
		super.setText(text, type);
	}
}
