/*
 * Fills a course detail screen only from the launching intent's extras, with no server request of
 * its own. The back label keeps its layout text when Utils.isNULL reports backname empty, and the
 * picture loads through imagebitmap. The web view loads content_url, or is removed from the layout
 * when that extra is empty.
 */
package com.dalravo.ui.classroom;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.ui.TongjiActivity;

/**
 * A course's detail, all from the extras ClassroomActivity sends: its name ("title"), picture,
 * introduction ("content") and lesson page ("content_url"); the back link reads "backname".
 */
public class MyCourseDetailActivity extends TongjiActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_course_detail);

		LinearLayout layoutBack = (LinearLayout) findViewById(R.id.course_detail_layout_back);
		TextView textBack = (TextView) findViewById(R.id.course_detail_text_back);
		TextView textTitle = (TextView) findViewById(R.id.course_detail_text_title);
		TextView textContent = (TextView) findViewById(R.id.course_detail_text_content);
		ImageView imgPic = (ImageView) findViewById(R.id.course_detail_img_pic);
		WebView webView = (WebView) findViewById(R.id.course_detail_webview);

		String backname = getIntent().getStringExtra("backname");
		if (!Utils.isNULL(backname))
			textBack.setText(backname);
		textTitle.setText(getIntent().getStringExtra("title"));
		textContent.setText(getIntent().getStringExtra("content"));
		imagebitmap.display(imgPic, getIntent().getStringExtra("pic"));
		String url = getIntent().getStringExtra("content_url");
		// Without a lesson page the web view is set GONE rather than left blank.
		if (!Utils.isNULL(url))
			webView.loadUrl(url);
		else
			webView.setVisibility(View.GONE);
		layoutBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Utils.isFastDoubleClick keeps a tap that follows the previous one too closely from
		// acting.
		if (v.getId() == R.id.course_detail_layout_back && !Utils.isFastDoubleClick())
			finish();
	}
}
