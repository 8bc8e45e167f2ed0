/*
 * Builds the main tab screen. For each tag it adds a tab whose content is that tag's activity,
 * sizes the tab icon and wires the tab's row to select it. select switches the TabHost by tag and
 * then redraws every button's selected state and text colour. onCreate ends by selecting the
 * classroom tab.
 */
package com.dalravo.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.frame.utils.ViewSizeUtils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.ui.circle.CircleActivity;
import com.dalravo.ui.classroom.ClassroomActivity;
import com.dalravo.ui.my.MyActivity;
import com.dalravo.ui.function.FunctionActivity;

import jtyjy.haoapp.utils.ChangdiptopxUtil;

/**
 * The main screen: a tab bar (main_tab_group) with the classroom, circle, function and settings tabs,
 * each showing its activity in the tab content above the bar.
 */
public class MainActivity extends TabActivity {

	/**
	 * These are parallel arrays indexed by tab, so tag i, row i, text i, screen i and icon i make
	 * up one tab. All five must keep the same length and order, because both loops walk TAGS and
	 * index the others with the same i.
	 */
	private static final String[] TAGS = {"classroom", "circle", "function", "settings"};
	private static final int[] LINEARS = {R.id.main_tab_classroom_linear, R.id.main_tab_circle_linear, R.id.main_tab_function_linear, R.id.main_tab_settings_linear};
	private static final int[] TEXTS = {R.id.main_tab_classroom_text, R.id.main_tab_circle_text, R.id.main_tab_function_text, R.id.main_tab_settings_text};
	private static final Class<?>[] SCREENS = {ClassroomActivity.class, CircleActivity.class, FunctionActivity.class, MyActivity.class};
	private static final int[] IMAGES = {R.id.main_tab_classroom, R.id.main_tab_circle, R.id.main_tab_function, R.id.main_tab_settings};

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);
		ViewSizeUtils sizeUtils = new ViewSizeUtils(this);
		ChangdiptopxUtil changdiptopxUtil = new ChangdiptopxUtil(this);
		changdiptopxUtil.AdaptiveLinear(findViewById(R.id.main_tab_group), sizeUtils.MATCH, sizeUtils.mainTabGroupHeight);
		changdiptopxUtil.AdaptiveRelat(findViewById(R.id.isnewimageview), sizeUtils.isfindnewimageviewWidth, sizeUtils.isfindnewimageviewHeight);
		tabHost = getTabHost();
		for (int i = 0; i < TAGS.length; i++) {
			// Copied into a final local so each click listener selects its own tab rather than
			// reading the loop counter.
			final String tag = TAGS[i];
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, SCREENS[i])));
			changdiptopxUtil.AdaptiveLinear(findViewById(IMAGES[i]), sizeUtils.mainTabWidth, sizeUtils.mainTabHeight);
			findViewById(LINEARS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(tag);
				}
			});
		}
		// Starts on the classroom tab and draws the buttons to match it.
		select(TAGS[0]);
	}

	/** Shows the tab's activity and marks its button. */
	private void select(String tag) {
		tabHost.setCurrentTabByTag(tag);
		for (int i = 0; i < TAGS.length; i++) {
			// Only the button whose tag equals the given one is turned on, so an unknown tag turns
			// every button off.
			boolean on = TAGS[i].equals(tag);
			findViewById(IMAGES[i]).setSelected(on);
			((TextView) findViewById(TEXTS[i])).setTextColor(on ? getResources().getColor(R.color.main_backgroud_head_color) : Color.GRAY);
		}
	}
}
