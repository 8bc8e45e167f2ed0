/*
 * Shows a splash image for about 1.5 seconds, then opens LoginActivity or PagerActivity depending
 * on the stored "isshow" setting. onCreate reads that setting, writes "islogin" as "0", and starts
 * a background thread. The thread sleeps, then posts one message to the main-thread handler, which
 * starts the next screen and finishes this one.
 */
package com.dalravo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dalravo.R;

public class StartLogoActivity extends TongjiActivity {

    private ImageView startImageview;
    private SharedPreferences userSetting;
    private String isshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        sizeUtils.initStart();

        startImageview=(ImageView)findViewById(R.id.start_imageview);
        changdiptopxUtil.AdaptiveLinear(startImageview, sizeUtils.startImageviewWidth, sizeUtils.startImageviewHeight);
        userSetting = getSharedPreferences("userSetting", MODE_PRIVATE);
        // Defaults to "" when the key is absent, so a missing value leads to PagerActivity; only
        // "1" leads to LoginActivity.
        isshow = userSetting.getString("isshow", "");
        userSetting.edit().putString("islogin","0").commit();
        new Thread(new MyThread()).start();//开启新线程

    }
    @Override
    protected void onResume() {
        super.onResume();
        sizeUtils.initStart();
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if(isshow==null || isshow.equals("1")){
                        startActivity(new Intent(StartLogoActivity.this, LoginActivity.class));
                        finish();
                    }else{
                        startActivity(new Intent(StartLogoActivity.this, PagerActivity.class));
                        finish();
                    }
                    break;
            }
        }
    };

    public class MyThread implements Runnable {
        public void run() {
            // The loop repeats only when the sleep is interrupted; the first full 1500 ms sleep
            // sends message 1 once and exits.
            while (true) {
                try {
                    Thread.sleep(1500);//线程暂停1.5秒，单位毫秒
                    Message message = new Message();
                    message.what=1;
                    handler.sendMessage(message);//发送消息
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
