package com.frame.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

public class MyThread {
	
	private String contentClear = null;
	public ThreadClearcache mThread;
	private boolean isRun;
	private TextView textViewClear = null;
	public Handler handler = null;
	
	//构造函数
	public MyThread(){
		// The handler binds to the constructing thread's looper, so runnableUi runs there.
		// Construct on the UI thread.
		handler = new Handler();
	}
	
	public void ThreadClear(String content,TextView textV){
		textViewClear = textV;
		contentClear = content;
		mThread = new ThreadClearcache();
		isRun = true;
		mThread.start();
	}
	
	//缓存线程
	public class ThreadClearcache extends Thread{
	    //子线程  
		@Override  
	    public void run(){
			//若长时间睡眠就会导致点击之后才会更新缓存
			//子线程中更新UI所以要用到handler
			while (isRun) 
			{
				// Polls every 50 ms until contentClear is non-blank and not the text "null". It
				// then posts one UI update and ends.
				if(contentClear != null && !contentClear.toString().trim().equals("") && !contentClear.toString().trim().equals("null"))
				{
					isRun = false;
					handler.post(runnableUi);
					break;
				}
				SystemClock.sleep(50);
			}
	    }  
	}
	
	public Runnable runnableUi = new Runnable() {
	    @Override  
	    public void run() {   
	    	//更新界面(缓存大小)
	    	textViewClear.setText(contentClear);
	    }  
	};
	
}
