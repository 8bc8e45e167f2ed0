/*
 * Asks for a habit name, stores it as MyApplication's clock name, then opens MyhabitsClockActivity
 * and finishes. It forwards all of its own intent extras, so a "hid" it was started with reaches
 * the alarm screen. That makes the alarm screen change the existing habit instead of adding a new
 * one. When "hid" is present, the edit field starts out holding the current clock name.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.ui.TongjiActivity;

/**
 * 我的习惯创建界面
 */
public class MyhabitsCreateActivity extends TongjiActivity {
	private LinearLayout myhabitscreateHeadLinear;
	private LinearLayout myhabitscreateBackLinear;
	private TextView myhabitscreateHeadText;
	private TextView myhabitscreateSavetext;
	private EditText myhabitscreateEdit;
	private Button myhabitscreateBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhabitscreate_activity);
		// findid comes first because the prefill below and dipinit both use the views it looks up.
		findid();
		// a habit opened from the list (with its hid) shows its name to change
		if (getIntent().hasExtra("hid")) {
			myhabitscreateEdit.setText(MyApplication.getClockname());
		}
		dipinit();
		clickinit();
	}

	private void findid() {
		myhabitscreateHeadLinear = (LinearLayout) findViewById(R.id.myhabitscreate_head_linear);
		myhabitscreateBackLinear = (LinearLayout) findViewById(R.id.myhabitscreate_back_linear);
		myhabitscreateHeadText = (TextView) findViewById(R.id.myhabitscreate_head_text);
		myhabitscreateSavetext = (TextView) findViewById(R.id.myhabitscreate_save_text);
		myhabitscreateEdit = (EditText) findViewById(R.id.myhabitscreate_edit);
		myhabitscreateBackButton = (Button) findViewById(R.id.myhabitscreate_back_button);
	}

	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(myhabitscreateHeadLinear,
				sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveText(myhabitscreateHeadText,
				sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveLinear(myhabitscreateBackLinear,
				sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(myhabitscreateBackButton,
				sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(myhabitscreateEdit,
				sizeUtils.textsixteen);
		changdiptopxUtil.AdaptiveText(myhabitscreateSavetext,
				sizeUtils.Linear, sizeUtils.textsixteen,
				sizeUtils.btnLeftTopWidth, sizeUtils.MATCH);
	}

	private void clickinit() {
		myhabitscreateBackLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		myhabitscreateBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
		
		myhabitscreateSavetext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					// The text is trimmed, so a name made only of spaces counts as empty and is
					// rejected with a prompt.
					String  clockname = myhabitscreateEdit.getText().toString().trim();
					if(clockname.equals("")){
						Utils.show(MyhabitsCreateActivity.this, "请输入习惯名称");;
					}else{
						// The name must be stored before the alarm screen starts, because that
						// screen reads it for its title and its request.
						MyApplication.setClockname(clockname);
						// putExtras(getIntent()) copies every extra of this screen's intent,
						// including "hid" when present. finish() then removes this screen, so
						// going back from the alarm screen skips it.
						startActivity(new Intent(MyhabitsCreateActivity.this, MyhabitsClockActivity.class).putExtras(getIntent()));
						MyhabitsCreateActivity.this.finish();
					}
				}
			}
		});
	}
}
