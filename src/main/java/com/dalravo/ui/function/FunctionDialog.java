/*
 * Lets the user write a comment of at most 60 characters for the function whose id arrives as the
 * "aid" extra, and posts it. While typing, an input filter only updates a remaining-characters
 * counter and never rejects text; the limit is enforced when the send button is pressed. On a
 * successful post it broadcasts the text to FunctionDetailActivity and closes.
 */
package com.dalravo.ui.function;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: Function 对话框页面</p>
 *
 */
public class FunctionDialog extends TongjiActivity implements RequestMessageManager.UICallback{

	private LinearLayout  dailogDismiss;
	private ImageView  talkAvatar;
	private EditText talkEdit;
	private TextView talkText;
	private TextView addText;
	
	private String aid;
	/**
	 * Holds the text that was sent, so the success callback can broadcast exactly what was posted.
	 */
	private String content;
	
	private RequestMessageManager requestMessageManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.function_detail_talk);
		requestMessageManager = RequestMessageManager.instance(this, this);
		findid();
		dipinit();
		init();
		clickinit();
	}
	
	private void findid(){
		dailogDismiss = (LinearLayout) findViewById(R.id.function_detail_talk_dailog_dismiss);
		talkAvatar = (ImageView) findViewById(R.id.function_detail_talk_avatar);
		talkEdit = (EditText) findViewById(R.id.function_detail_talk_edit);
		talkText = (TextView) findViewById(R.id.function_detail_talk_text);
		addText = (TextView) findViewById(R.id.function_detail_add_text);
	}
	
	private void dipinit(){
		
	}
	
	/**
	 * Also runs from onResume, so aid is read again and the avatar redisplayed each time the
	 * screen returns.
	 */
	private void init(){
		aid = getIntent().getStringExtra("aid");
		imagebitmap.display(talkAvatar, personInfo.avatar);
	}
	
	private void clickinit(){
		talkText.setText("还可输入60个字");
		talkEdit.setFilters(new InputFilter[]{new InputFilter() { 
			  
            @Override 
            public CharSequence filter(CharSequence source, int start, int end, 
                    Spanned dest, int dstart, int dend) { 
            	// 剩余可输入字数
            	int left = 60 - (talkEdit.length()+source.length()-(dend-dstart));
            	talkText.setText("还可输入" + left + "个字");
            	if (left<0) {
            		talkText.setTextColor(getResources().getColor(R.color.bg_red));
				}else {
					talkText.setTextColor(getResources().getColor(R.color.black));
				}
                return source; 
            } 
		}});
		talkEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener(){    
		  
	            @Override    
	 
	            public void onFocusChange(View v, boolean hasFocus) {  
	                   
	                // The counter shows only while the field has focus.
	                if(hasFocus){    
	                    talkText.setVisibility(View.VISIBLE);
	                }else{    
	                	talkText.setVisibility(View.INVISIBLE);
	 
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
		addText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					content = talkEdit.getText().toString();
					// This is where the limit is actually applied: 61 or more characters show a
					// toast and nothing is sent.
					if (content.length()>60) {
						Toast.makeText(FunctionDialog.this, "评论不能超过60个字", Toast.LENGTH_LONG).show();
					}else {
						if (Utils.getNetWorkStatus(FunctionDialog.this)) {
							requestMessageManager.requestComment(personInfo.uid,aid,"1",content);
						}else {
							Utils.show(FunctionDialog.this, getResources().getString(R.string.no_net_show));
						}
					}
					
				}
			}
		});
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binds request results to this dialog, so the comment callback comes back to its call().
		requestMessageManager = RequestMessageManager.instance(this, this);
		init();
	}
	@Override
	public void call(short MISSION, Object object) {
		Intent mIntent;
		switch (MISSION) {
		case RequestDistribute.MISSION_POST_COMMENT_URL:
			if (object != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> alist = (ArrayList<String>) object;
				if (alist != null && alist.size() > 0) {
					if (alist.get(0).toString().trim().equals("1")) {

						try {
							JSONObject jsonObjectfirst = new JSONObject(
									alist.get(1));
							LoginUser.message = jsonObjectfirst.getString("msg");	
							// FunctionDetailActivity's receiver turns this text into a local
							// comment entry. The dialog closes only on success, so after a failure
							// it stays open with the typed text.
							mIntent = new Intent(MyApplication.ACTION_FUNCTIONDIALOG);
							mIntent.putExtra("content", content);
							sendBroadcast(mIntent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			LoginUser.ReLoginUser(this);
			break;
		
		default:
			break;
		}
		
	}
	
}
