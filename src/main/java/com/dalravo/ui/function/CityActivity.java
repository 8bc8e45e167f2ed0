/*
 * Shows a list of areas sorted by their `getPing()` key, with a side letter bar that jumps to each
 * group, and stores the tapped area's name as the app's current city. `onCreate` binds the views,
 * sizes them, and fills the list. `initArray` sorts the rows, records where each key's group
 * starts in the static `groupIndexMap`, and passes those keys to the letter bar. The letter-bar
 * listener reads that map to scroll the list. A row tap writes the name and a refresh flag into
 * `MyApplication`, then closes the screen.
 */
package com.dalravo.ui.function;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.CityAdapter;
import com.dalravo.frame.bean.MyCityInfo;
import com.dalravo.ui.TongjiActivity;
import com.dalravo.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CityActivity extends TongjiActivity {
	private Cursor cursor;
	private ListView areaListview;
	private CityAdapter areaAdapter;
	private TextView areaHeadText;
	private Button areaBackButton;
	private MyLetterListView areaLetterListview;
	private ArrayList<MyCityInfo> arrayList=new ArrayList<MyCityInfo>();
	/** 首字母集 */
	private static Map<String, Integer> groupIndexMap;
	/**
	 * Group keys in list order, handed to the letter bar; it stays empty when the area table has
	 * no rows.
	 */
	String[] keyword = new String[] {};
	private TextView toastArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_activity);
		sizeUtils.initCity();
		// `findid` must run first, because `dipinit`, `init` and `clickinit` all use the view
		// fields it assigns.
		findid();
		dipinit();
		init();
		clickinit();
	}

	private void findid() {
		areaHeadText=(TextView)findViewById(R.id.city_head_text);
		areaBackButton=(Button)findViewById(R.id.city_back_button);
		areaListview=(ListView)findViewById(R.id.city_listview);
		areaLetterListview=(MyLetterListView)findViewById(R.id.city_letterlistview);
		toastArea=(TextView)findViewById(R.id.toast_city);
	}
	private void dipinit(){
		changdiptopxUtil.AdaptiveText(areaHeadText, sizeUtils.Relative, sizeUtils.textsixteen, sizeUtils.MATCH, sizeUtils.headRelatHeight);
		changdiptopxUtil.AdaptiveRelat(areaBackButton, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveText(toastArea, sizeUtils.Relative, sizeUtils.texteighteen, sizeUtils.MATCH, sizeUtils.toastCityHeight);
		changdiptopxUtil.AdaptiveRelat(areaLetterListview, sizeUtils.cityLetterlistviewWidth, sizeUtils.MATCH);
	}
	private void init() {
		toastArea.setVisibility(View.GONE);
		// `groupIndexMap` is only assigned in `initArray`, so on first open this adapter may get
		// null; `initArray` replaces it once the groups are built.
		areaAdapter=new CityAdapter(CityActivity.this, arrayList, groupIndexMap);
		areaListview.setAdapter(areaAdapter);
		
		AreaArray();
		
	}
	private void AreaArray() {
		areaLetterListview.setVisibility(View.VISIBLE);
		areaHeadText.setText("选择区域");
		// The cursor is used only to count rows and is closed at once. The rows themselves are
		// read again through `GetInfo` and `getArrayList` in `initArray`.
		cursor = MyApplication.areaInfoLiteHelper.select();
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			initArray();
		}
	}
	
	private void initArray(){
		// Clears first so that re-running does not duplicate rows already shown.
		arrayList.clear();
		areaAdapter.DataSetChanged();
		if (MyApplication.areaInfoLiteHelper.GetInfo()!=null) {
			arrayList.addAll(MyApplication.areaInfoLiteHelper.getArrayList());
			//排序
			Collections.sort(arrayList, new ComparatorUser());
			
			// Collects each distinct key once, in sorted order.
			ArrayList<String> temp = new ArrayList<String>();
			groupIndexMap = new HashMap<String, Integer>();
			// Example: sorted keys A, A, B, C, C give `groupIndexMap` {A=0, B=2, C=3} and
			// `keyword` [A, B, C]. This works because sorting made equal keys adjacent.
			String currentGroup = arrayList.get(0).getPing();
			temp.add(currentGroup);
			// 记录groupName组开始位置
			groupIndexMap.put(currentGroup, 0);
			for (int i = 1; i < arrayList.size(); i++) {
			MyCityInfo areaInfo = arrayList.get(i);
				// 如果首字母变化，加入字母索引列表中，并记录groupName组开始位置
				if (!currentGroup.equals(areaInfo.getPing())) {
					temp.add(areaInfo.getPing());
					currentGroup = areaInfo.getPing();
					groupIndexMap.put(currentGroup, i);
				}
			}
			keyword = new String[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				keyword[i] = temp.get(i);
			}
			// A new adapter is built because `groupIndexMap` now refers to a freshly created map,
			// not the one given to the first adapter.
			areaAdapter=new CityAdapter(CityActivity.this, arrayList, groupIndexMap);
			areaListview.setAdapter(areaAdapter);
			areaLetterListview.setKeyword(keyword);
			// The listener is attached only after `groupIndexMap` is filled, since it looks
			// positions up there.
			setAlpabetListener();
			areaAdapter.DataSetChanged();
		}
	}
	private void clickinit(){
		areaBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					finish();
				}
			}
		});

		areaListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!Utils.isFastDoubleClick()) {
					// `position` indexes `arrayList` directly because this list has no header row.
					// `DIYFunctionActivity.onResume` reloads its list when the refresh flag set
					// here is true.
					MyApplication.setCityName(arrayList.get(position).getName());
					MyApplication.setNeedrefresh(true);
					finish();
				}
			}
		});
		
	}
	private void setAlpabetListener() {
		areaLetterListview.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}
	

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final int selectionIndex,
				final String sectionLetter, final int action) {
			// A key with no group in the map, such as a letter bar entry not in the data, gives
			// null and is ignored.
			Integer position = groupIndexMap.get(sectionLetter);
			if (position != null) {
				// 状态值由 MyLetterListView 回调给出
				switch (action) {
				// Both finger-down and finger-move scroll the list to the group's first row; other
				// actions do nothing.
				case MyLetterListView.FINGER_ACTION_DOWN:
					areaListview.setSelection(position);
					break;
				case MyLetterListView.FINGER_ACTION_MOVE:
					areaListview.setSelection(position);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Orders rows by `String.compareTo` on `getPing()`, which is lexicographic by UTF-16 code
	 * unit. `Collections.sort` is stable, so rows with equal keys keep their loaded order.
	 */
	class ComparatorUser implements Comparator<MyCityInfo> {
		@Override
		public int compare(MyCityInfo city0, MyCityInfo city1) {
			/**
			 * 排序字符
			 */
			String Letter0 = city0.getPing();
			String Letter1 = city1.getPing();
			return Letter0.compareTo(Letter1);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared size values for this screen, since another screen may have changed
		// them while this one was hidden.
		sizeUtils.initCity();
	}
}
