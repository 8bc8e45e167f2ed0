/*
 * Shows a small list with two sex labels. Tapping one sets MyApplication's click flag, broadcasts
 * ACTION_RELATION with the label under "Relation", and closes; AddFunction's receiver puts that
 * label into its form. Tapping dailogDismiss closes without broadcasting.
 */
package com.dalravo.ui.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.ChooseAdapter;
import com.dalravo.frame.bean.ChooseInfo;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

/** 性别选择对话框 */
public class ChooseSexDialog extends TongjiActivity {
	private LinearLayout chooseDailogLinear;// 展示区域
	private LinearLayout dailogDismiss;
	private ListView chooseDailogList;

	private ChooseAdapter chooseAdapter;
	private ArrayList<ChooseInfo> arrayList = new ArrayList<ChooseInfo>();
	/**
	 * Parallel to sexid: index i gives a label and its id. Only the label is broadcast, while the
	 * id is stored in ChooseInfo.press_id.
	 */
	private String[] Sex = {"男", "女" };
	private String[] sexid = {"1", "0" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取这个Activity对应的xml文件
		setContentView(R.layout.choose_dailog);
		
		sizeUtils.initChooseDialog();
		findid();// 查找控件id
		dipinit();// 适配
		init();
	}

	/** 查找控件id */
	private void findid() {
		chooseDailogLinear = (LinearLayout) findViewById(R.id.choose_dailog_linear);
		chooseDailogList = (ListView) findViewById(R.id.choose_dailog_list);
		dailogDismiss = (LinearLayout) findViewById(R.id.dailog_dismiss);
	}

	/** 适配方式 */
	private void dipinit() {
		changdiptopxUtil.AdaptiveLinear(chooseDailogLinear,
				sizeUtils.chooseDailogLinearWidth, sizeUtils.WRAP);
	}
	
	/** 初始化相关 */
	private void init() {
		chooseAdapter = new ChooseAdapter(this, arrayList);
		chooseDailogList.setAdapter(chooseAdapter);
		ListChoose();
		chooseDailogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!Utils.isFastDoubleClick()) {
					MyApplication.setIsonclick(true);
					// position indexes arrayList directly, so position 1 sends "女".
					String Relation = arrayList.get(position).name;
					Intent mIntent = new Intent(MyApplication.ACTION_RELATION);
					mIntent.putExtra("Relation", Relation);
					sendBroadcast(mIntent);

					finish();
				}
			}
		});
		dailogDismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});
	}

	/** 性别列表显示 */
	private void ListChoose() {
		// The list is cleared before it is rebuilt, so calling this again does not duplicate the
		// two rows.
		arrayList.clear();
		chooseAdapter.DataSetChanged();
		
		for (int i = 0; i < Sex.length; i++) {
			ChooseInfo chooseInfo = new ChooseInfo();
			chooseInfo.name = Sex[i];
			chooseInfo.press_id = sexid[i];
			arrayList.add(chooseInfo);
		}
		chooseAdapter.DataSetChanged();
	}

	/******************************************************************
	 * Activity的生命周期 Activity的生命周期
	 ******************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		sizeUtils.initChooseDialog();
	}
}
