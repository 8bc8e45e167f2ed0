/*
 * Opens a topic screen that shows the passed picture at once and then asks the server for the
 * topic's detail. onCreate chooses the holiday or the course request by personInfo.is_holiday;
 * with no network it shows a message and keeps only the picture. The reply comes back through
 * call, which ignores other missions and null and checks the status at index 0. On success it
 * fills the title, chapter line, content and, when present, the picture from a ThemeDetail.
 */
package com.dalravo.ui.classroom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.frame.bean.ThemeDetail;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One topic of the classroom list, by the "cid" extra: the course topic, or the holiday topic when
 * the user is on holiday. The "pic" extra is shown until the detail arrives.
 */
public class ThemeDetailActivity extends TongjiActivity implements View.OnClickListener, RequestMessageManager.UICallback {

	private LinearLayout layoutBack;
	private TextView textTitle;
	private TextView textChapter;
	private TextView textContent;
	private ImageView imgPic;

	private RequestMessageManager requestMessageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_theme_detail);
		// Passing this screen as the UI callback is what routes the replies into call below.
		requestMessageManager = RequestMessageManager.instance(this, this);

		layoutBack = (LinearLayout) findViewById(R.id.theme_detail_layout_back);
		textTitle = (TextView) findViewById(R.id.theme_detail_text_title);
		textChapter = (TextView) findViewById(R.id.theme_detail_text_chapter);
		textContent = (TextView) findViewById(R.id.theme_detail_text_content);
		imgPic = (ImageView) findViewById(R.id.theme_detail_img_pic);
		layoutBack.setOnClickListener(this);
		imagebitmap.display(imgPic, getIntent().getStringExtra("pic"));

		String cid = getIntent().getStringExtra("cid");
		if (Utils.getNetWorkStatus(this)) {
			// Only the exact string "1" selects the holiday request; any other value selects the
			// course request.
			if (personInfo.is_holiday.equals("1"))
				requestMessageManager.requestHolidayCourseDetail(personInfo.uid, cid);
			else
				requestMessageManager.requestCourseDetail(personInfo.uid, cid);
		} else {
			Utils.show(this, getResources().getString(R.string.no_net_show));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager is obtained again with this screen as the callback each time the screen
		// comes back to the front.
		requestMessageManager = RequestMessageManager.instance(this, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.theme_detail_layout_back && !Utils.isFastDoubleClick())
			finish();
	}

	/** Replies 608 (course topic) and 707 (holiday topic) are [status, object] with the topic under data. */
	@Override
	public void call(short MISSION, Object object) {
		if ((MISSION != RequestDistribute.MISSION_GET_COURSE_DETAIL && MISSION != RequestDistribute.MISSION_POST_HOLIDAY_COURSE_DETAIL) || object == null)
			return;
		try {
			JSONArray jsonArray = new JSONArray(object.toString());
			JSONObject jsonObj = jsonArray.getJSONObject(1);
			// Any status other than 1 shows a failure toast and leaves the screen as it was.
			if (jsonArray.getInt(0) != 1) {
				ToastUtil.showToast(this, "获取话题详情失败");
				return;
			}
			ThemeDetail detail = new ThemeDetail();
			detail.update(jsonObj);
			textTitle.setText(detail.title);
			// A null chapter empties the line; otherwise a fixed label is put before the name, so
			// chapter_name "Lesson 3" shows as the label followed by Lesson 3.
			textChapter.setText(detail.chapter_name == null ? "" : "相关课文：" + detail.chapter_name);
			textContent.setText(detail.content);
			// Keeps the passed picture when the detail has none.
			if (detail.pic != null)
				imagebitmap.display(imgPic, detail.pic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
