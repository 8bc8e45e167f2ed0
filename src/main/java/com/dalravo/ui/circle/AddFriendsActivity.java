/*
 * Adds friends: a search box and three tappable items (search icon, nearby row, suggested row)
 * each open SearchResultAcitivty with the typed text and a type code, while the back row closes
 * the screen. Each tap first passes through Utils.isFastDoubleClick, and a tap it flags does
 * nothing.
 */
package com.dalravo.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.frame.utils.Utils;
import com.dalravo.R;

public class AddFriendsActivity extends CircleBaseActivity implements
		View.OnClickListener {
	public static final String TYPE_NEAR = "1";// 附近
	public static final String TYPE_SUGGEST = "2";// 可能认识的人
	public static final String TYPE_SEARCH = "3";// 搜索
	private LinearLayout layoutBack;
	private ImageView imgSearch;
	private RelativeLayout layoutNear;
	private RelativeLayout layoutSugest;
	private EditText editSearch;
	/**
	 * Keeps the last chosen type between taps, so a tap on any other view that reaches the default
	 * branch would reuse it.
	 */
	private String mType = TYPE_SEARCH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_friend);
		initObj();
		initView();
		initEvent();
	}

	private void initObj() {

	}

	private void initView() {
		layoutBack = (LinearLayout) findViewById(R.id.layout_back);
		layoutNear = (RelativeLayout) findViewById(R.id.layout_near);
		layoutSugest = (RelativeLayout) findViewById(R.id.layout_introduce);
		editSearch = (EditText) findViewById(R.id.edit_search);
		imgSearch = (ImageView) findViewById(R.id.img_search);
	}

	private void initEvent() {
		layoutBack.setOnClickListener(this);
		imgSearch.setOnClickListener(this);
		layoutNear.setOnClickListener(this);
		layoutSugest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			if (!Utils.isFastDoubleClick()) {
				this.finish();
			}
			// Returns rather than breaks, so closing the screen never also launches a search.
			return;
		case R.id.img_search:

			if (!Utils.isFastDoubleClick()) {
				mType = TYPE_SEARCH;
			} else {
				// A flagged repeat tap leaves mType unchanged and skips the launch, so a double
				// tap opens one result screen, not two.
				return;
			}
			break;

		case R.id.layout_near:
			if (!Utils.isFastDoubleClick()) {
				mType = TYPE_NEAR;
			} else {
				return;
			}
			break;

		case R.id.layout_introduce:
			if (!Utils.isFastDoubleClick()) {
				mType = TYPE_SUGGEST;
			} else {
				return;
			}
			break;
		default:
			break;
		}
		getResultByType(mType);
	}

	/**
	 * The extras come from the search box text (sent as typed, possibly empty) and from mType,
	 * which the only caller passes in as type.
	 */
	private void getResultByType(String type) {
		String keyWord = editSearch.getText().toString();
		Intent intent = new Intent(AddFriendsActivity.this,
				SearchResultAcitivty.class);
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("type", mType);
		this.startActivity(intent);
	}

}
