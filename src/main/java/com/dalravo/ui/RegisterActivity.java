/*
 * Runs a phone-number sign-up screen: the user asks for a verification code, then submits number,
 * password and code, and the server replies come back through call(). The send-code click is gated
 * by the app-wide MyApplication click flag. call() sets the flag to 1 once a code is sent, and the
 * broadcast receiver, onStop and onDestroy set it back to 0. A successful registration stores the
 * number in the "userSetting" preferences, replaces the locally stored person record with the
 * server's data, and moves on to AccountActivity.
 */
package com.dalravo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.CustomDigitalClock;
import com.frame.utils.IsCNutils;
import com.frame.utils.LoginUser;
import com.frame.utils.MD5;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UICallback so that RequestMessageManager can hand server responses back to call()
 * with a mission code that says which request they answer.
 */
public class RegisterActivity extends TongjiActivity implements RequestMessageManager.UICallback {

    private SharedPreferences userSetting;

    private EditText registerPhonenumEdit ;
    private EditText registerPasswordEdit ;
    private EditText registerCodeEdit ;
    private Button registerBackButton ;
    private LinearLayout registerBackLinear ;
    private LinearLayout registerLinearlayout ;
    private LinearLayout registerPasswordLinear;
    private TextView registerHeadText ;
    private TextView registerCodeSendButton ;
    private TextView registerSureText ;
    private TextView registerBackText;
    private ImageView registerPhonenumImage ;
    private ImageView registerPasswordImage ;
    private CustomDigitalClock registerExplainText ;
    /**
     * Holds the last "status" parsed from either response; 1 is the only value the code acts on.
     */
    private int status;
    /**
     * Shared by the two input filters set up in clickinit.
     */
    private IsCNutils cNutils=new IsCNutils();

    private RequestMessageManager requestMessageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        // Passes this activity as the callback target; onResume fetches the manager again the same
        // way so replies keep reaching this instance.
        requestMessageManager = RequestMessageManager.instance(this, this);

        // Must run before dipinit, which reads the sizeUtils fields that this call prepares.
        sizeUtils.initRegister();
        // Starts with the click flag at 0 so the first send-code tap is allowed.
        MyApplication.setIsclick(0);

        registerBoradcastReceiver();

        // The view lookups must come first, because dipinit and clickinit dereference the fields
        // that findid fills.
        findid();
        dipinit();
        init();
        clickinit();

    }

    private void findid(){
        registerBackLinear=(LinearLayout)findViewById(R.id.register_back_linear);
        registerLinearlayout=(LinearLayout)findViewById(R.id.register_linearlayout);
        registerPasswordLinear=(LinearLayout)findViewById(R.id.register_password_linear);
        registerHeadText=(TextView)findViewById(R.id.register_head_text);
        registerCodeSendButton=(TextView)findViewById(R.id.register_code_send_button);
        registerSureText=(TextView)findViewById(R.id.register_sure_text);
        registerBackText=(TextView)findViewById(R.id.register_back_text);
        registerExplainText=(CustomDigitalClock)findViewById(R.id.register_explain_text);

        registerPhonenumEdit = (EditText) findViewById(R.id.register_phonenum_edit);
        registerPasswordEdit = (EditText) findViewById(R.id.register_password_edit);
        registerCodeEdit = (EditText) findViewById(R.id.register_code_edit);

        registerBackButton = (Button) findViewById(R.id.register_back_button);
        registerPhonenumImage = (ImageView) findViewById(R.id.register_phonenum_image);
        registerPasswordImage = (ImageView) findViewById(R.id.register_password_image);

    }
    /**
     * Applies the sizeUtils dimensions to each view through changdiptopxUtil, which converts dip
     * values to pixels for the current screen.
     */
    private void dipinit() {
        changdiptopxUtil.AdaptiveText(registerHeadText, sizeUtils.Relative, sizeUtils.textsixteen, sizeUtils.MATCH, sizeUtils.headRelatHeight);
        changdiptopxUtil.AdaptiveRelat(registerBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
        changdiptopxUtil.AdaptiveLinear(registerBackButton, sizeUtils.backWidth, sizeUtils.backHeight);

        changdiptopxUtil.AdaptiveView(registerLinearlayout, sizeUtils.Linear, sizeUtils.registerLinearWidth, sizeUtils.WRAP, 0, sizeUtils.marginfourty, 0, 0);
        changdiptopxUtil.AdaptiveView(registerPasswordLinear, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.WRAP, 0, sizeUtils.marginfifteen, 0, sizeUtils.marginfifteen);
        changdiptopxUtil.AdaptiveText(registerCodeSendButton, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.registerCodeSendButtonWidth, sizeUtils.registerCodeSendButtonHeight, sizeUtils.marginten, 0, 0, 0);
        changdiptopxUtil.AdaptiveText(registerSureText, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.registerSureTextWidth, sizeUtils.registerSureTextHeight, 0, sizeUtils.marginfourtyfive, 0, 0);
        changdiptopxUtil.AdaptiveText(registerBackText, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.registerSureTextWidth, sizeUtils.registerSureTextHeight, 0, sizeUtils.margintwenty, 0, 0);
        changdiptopxUtil.AdaptiveText(registerExplainText, sizeUtils.textfourteen);

        changdiptopxUtil.AdaptiveText(registerPhonenumEdit, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.registerPhonenumEditWidth, sizeUtils.registerPhonenumEditHeight, sizeUtils.marginten, 0, 0, 0);
        changdiptopxUtil.AdaptiveText(registerPasswordEdit, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.registerPhonenumEditWidth, sizeUtils.registerPhonenumEditHeight, sizeUtils.marginten, 0, 0, 0);
        changdiptopxUtil.AdaptiveText(registerCodeEdit, sizeUtils.Linear, sizeUtils.textsixteen, sizeUtils.registerCodeEditWidth, sizeUtils.registerPhonenumEditHeight);
        // The code field's sizing call passes no margins, so its left inset is set here as
        // padding, converted from marginten dip to pixels.
        registerCodeEdit.setPadding(changdiptopxUtil.dip2px(sizeUtils.marginten), 0, 0, 0);

        changdiptopxUtil.AdaptiveLinear(registerPhonenumImage, sizeUtils.registerPhonenumImageWidth, sizeUtils.registerPhonenumImageHeight);
        changdiptopxUtil.AdaptiveLinear(registerPasswordImage, sizeUtils.registerPhonenumImageWidth, sizeUtils.registerPhonenumImageHeight);

    }
    private void init() {

    }
    private void clickinit() {
        // Whenever cNutils.isCN reports the inserted text, the filter returns "" and the whole
        // insertion is dropped; otherwise it returns s and the text is kept as typed.
        registerCodeEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence s, int start, int end,Spanned dest, int dstart, int dend) {
                if (cNutils.isCN(s.toString())) {
                    return "";
                }
                return s;
            }
        }});
        registerPasswordEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence s, int start, int end,Spanned dest, int dstart, int dend) {
                if (cNutils.isCN(s.toString())) {
                    return "";
                }
                return s;
            }
        }});
        // All three back controls behave the same way: a tap that Utils.isFastDoubleClick flags as
        // a quick repeat is ignored, and any other tap closes the screen.
        registerBackLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick())
                    return;
                finish();
            }
        });
        registerBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick())
                    return;
                finish();
            }
        });
        registerBackText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick())
                    return;
                finish();
            }
        });
        registerSureText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick())
                    return;

                // The register request is sent only when every field passes check() and a network
                // is available; without a network only a toast is shown.
                if(check()){

                    if (Utils.getNetWorkStatus(RegisterActivity.this)) {

                        //密码加密
                        String psw =registerPasswordEdit.getText().toString().trim();
                        // All fields are trimmed, and the password goes out as MD5.crypt of its
                        // trimmed text; the reply comes back to call() as
                        // MISSION_GET_REGISTER_URL.
                        requestMessageManager.requestRegister(registerPhonenumEdit.getText().toString().trim(),MD5.crypt(psw), registerCodeEdit.getText().toString().trim());
												
                    } else {
                        Utils.show(RegisterActivity.this, getResources()
                                .getString(R.string.no_net_show));
                    }
                }

            }
        });
        registerCodeSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isFastDoubleClick())
                    return;

                if (Utils.getNetWorkStatus(RegisterActivity.this)) {

                    // codeCheck runs first, so a bad number shows its message even while the flag
                    // is 1; a request goes out only when the number is valid and the flag is 0.
                    if(codeCheck()&& MyApplication.getIsclick()==0){

                        requestMessageManager.requestCode(registerPhonenumEdit.getText().toString().trim(), "1");

                    }

                } else {
                    Utils.show(RegisterActivity.this, getResources()
                            .getString(R.string.no_net_show));
                }
            }

        });

    }
    /**
     * Checks the fields in order (phone number, trimmed password length 6 to 12, non-empty code)
     * and shows only the first failure. For example, the password "abc12" has length 5, so the
     * password message appears and false is returned.
     */
    private boolean check() {

        boolean flag = false;
        String phoneNum = registerPhonenumEdit.getText().toString().trim();

        if (!Utils.isCellphone(phoneNum)) {
            Utils.show(this, "请输入您的真实的11位手机号");
        } else {

            String password = registerPasswordEdit.getText().toString().trim();
            if (password.length() < 6 || password.length() > 12) {
                Utils.show(this, "密码请输入6-12位数字或者字母");
            } else {
                String Code = registerCodeEdit.getText().toString().trim();
                if (Code == null || Code.equals("")) {
                    Utils.show(this, "验证码不能为空,请输入验证码");
                } else {
                    flag = true;
                }
            }
        }

        return flag;

    }
    /**
     * Validates only the phone number, because asking for a code needs nothing else.
     */
    private boolean codeCheck() {

        boolean flag = false;
        String phoneNum = registerPhonenumEdit.getText().toString().trim();

        if (!Utils.isCellphone(phoneNum)) {
            Utils.show(this, "请输入您的真实的11位手机号");
        } else {

            flag = true;

        }

        return flag;

    }

    /**
     * On MyApplication.ACTION_NAME, clears the click flag and restores the button's normal
     * background so that another code can be requested.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.trim().equals(MyApplication.ACTION_NAME)) {
                MyApplication.setIsclick(0);
                registerCodeSendButton.setBackgroundResource(R.drawable.loginbutton_text_bg);
            }
            abortBroadcast();
            // After its first broadcast the receiver removes itself and clears receiverRegistered.
            // That lets onResume register it again, and it keeps onDestroy from unregistering it a
            // second time.
            context.unregisterReceiver(this); // 不需要时注销广播
            receiverRegistered = false;
        }
    };

    /**
     * Tracks whether mBroadcastReceiver is currently registered, which guards against both
     * registering and unregistering it twice.
     */
    private boolean receiverRegistered;

    /**
     * Called from both onCreate and onResume; while the receiver is still registered, the flag
     * turns the second call into a no-op.
     */
    public void registerBoradcastReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MyApplication.ACTION_NAME);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter); // 自定义receiver
        receiverRegistered = true;

    }

    @Override
    public void call(short MISSION, Object object) {
        switch (MISSION) {
            case RequestDistribute.MISSION_GET_REGISTER_URL:
                if(object != null) {

                    @SuppressWarnings("unchecked")
                    ArrayList<String> list = (ArrayList<String>) object;
                    if (list != null && list.size() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(list.get(1)
                                    .toString());
                            if (jsonObject.has("status")) {

                                LoginUser.message = jsonObject.getString("msg");
                                status = jsonObject.getInt("status");

                                // Only status 1 is treated as a successful registration; any other
                                // value leaves the user on this screen with the server message.
                                if (status == 1) {

                                    userSetting = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
                                    // Remembers the registered number as the stored name and
                                    // blanks the stored password.
                                    userSetting.edit().putString("name", registerPhonenumEdit.getText().toString()).commit();
                                    userSetting.edit().putString("pass", "").commit();

                                    // Deletes all stored person rows before saving, so the record
                                    // built from this response is the only one kept.
                                    MyApplication.personInfoLiteHelper.deleteall();
                                    PersonInfo personinfo=new PersonInfo();
                                    personinfo.update(jsonObject);
                                    modeUtilAndPersonInfo.SaveOrUpdatePersonInfo(personinfo);

                                    Intent intent = new Intent(RegisterActivity.this, AccountActivity.class);
                                    startActivity(intent);
                                    // Finishing means Back from AccountActivity does not return to
                                    // the sign-up form.
                                    finish();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after every register reply, including a null object, a parse failure or a
                // non-1 status.
                LoginUser.ReLoginUser(this);
                break;

            case RequestDistribute.MISSION_GET_CODE_URL:
                if(object != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> list2 = (ArrayList<String>) object;
                    if (list2 != null && list2.size() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(list2.get(1)
                                    .toString());
                            if (jsonObject.has("status")) {
                                LoginUser.message = jsonObject.getString("msg");
                                status = jsonObject.getInt("status");
                                if (status == 1) {
                                    // On success the server's msg is replaced with a fixed
                                    // confirmation text.
                                    LoginUser.message = "验证码已成功发送至手机上请注意查收";
                                    registerExplainText.setVisibility(View.VISIBLE);
                                    // The countdown ends 60000 ms (60 s) after the moment the code
                                    // was sent.
                                    registerExplainText.setEndTime(System.currentTimeMillis()+60000);
                                    registerCodeSendButton.setBackgroundResource(R.drawable.loginbutton_text_normal_bg);
                                    // With the flag at 1, further send-code taps are ignored until
                                    // the receiver, onStop or onDestroy sets it back to 0.
                                    MyApplication.setIsclick(1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // As in the register branch, this runs for every code reply, whatever its outcome.
                LoginUser.ReLoginUser(this);
                break;

        }

    }

    @Override
    protected void onStop() {
        // Leaving the screen clears the flag, so sending is allowed again on return even if the
        // countdown had not finished.
        MyApplication.setIsclick(0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyApplication.setIsclick(0);
        // Unregisters only if the receiver has not already removed itself after a broadcast.
        if (receiverRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-prepares the sizes, rebinds the manager's callback to this activity, and re-registers
        // the receiver if it removed itself.
        sizeUtils.initRegister();
        requestMessageManager = RequestMessageManager.instance(this, this);
        registerBoradcastReceiver();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
