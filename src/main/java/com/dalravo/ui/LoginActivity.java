/*
 * Runs the login screen: it fills the fields from remembered values in the "userSetting"
 * preferences, starts the application's location client, and sends a login request with the MD5 of
 * the password plus the last known longitude and latitude. onCreate runs location setup, view
 * lookup, sizing, preference loading and listener wiring in that order, then submits on its own
 * when "isremember" is "1" and "islogin" is not "1". Results come back through call(), which on
 * status 1 saves the typed credentials if remembering is on, clears the person-info store, saves
 * the parsed record and opens MainActivity. The back key asks for confirmation before ending the
 * process.
 */
package com.dalravo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.frame.utils.IsCNutils;
import com.frame.utils.LoginUser;
import com.frame.utils.MD5;
import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements UICallback so the request manager can hand login results back to this activity
 * through call().
 */
public class LoginActivity extends TongjiActivity implements
        RequestMessageManager.UICallback {
    private RequestMessageManager requestMessageManager;
    private ImageView loginHeadImage;
    private TextView loginbuttonTextView;
    private TextView registerButtonTextView;
    private TextView forgetTextView;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private ImageView loginUsernameImage;
    private ImageView loginPasswordImage;
    private LinearLayout loginUsernameLinear;
    private LinearLayout loginPasswordLinear;
    private ImageButton loginRememberBotton;
    private TextView loginRememberText;

    /**
     * Preferences handle shared by every method here. init, Rememberinit, refreshRemember, call
     * and onResume each assign it again to the same "userSetting" file in private mode.
     */
    private SharedPreferences userSetting;
    private String userName;
    private String password;
    /**
     * Holds the stored "isshow" value. When it is not "1", init opens RegisterActivity and writes
     * "1" first, so that only happens once per preferences file.
     */
    private String isRegister;
    /**
     * Remember flag as a string: "1" means on, "0" means off, and "" means never set.
     * RememberClick and call reload it from preferences before they use it.
     */
    private String isremember;
    /**
     * Stored "islogin" value. The success branch of call writes "0", which does not block the
     * automatic login in onCreate.
     */
    private String islogin;
    /**
     * Replaced with a new instance on every onResume.
     */
    private IsCNutils cNutils = new IsCNutils();
    private LocationClient mLocationClient;
    /**
     * Not part of the layout. InitLocation hands it to the application as AddrCity.
     */
    private TextView MyCityText;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login);
        // Must exist before InitLocation runs, because that method publishes this view to the
        // application.
        MyCityText = new TextView(getApplicationContext());
        mLocationClient = ((MyApplication) getApplication()).mLocationClient;
        // The order matters: findid must bind the views before dipinit resizes them and before
        // init, whose Rememberinit writes into the edit texts. clickinit needs both the views and
        // userSetting.
        InitLocation();
        sizeUtils.initLogin();
        findid();
        dipinit();
        init();
        clickinit();
        if (Utils.getNetWorkStatus(this)) {
            try {
                String locaddr1 = "";
                String locaddr2 = "";
                // locData may still be null before the first location fix, and then both
                // coordinates are sent as empty strings. Otherwise a longitude of 116.4 becomes
                // "116.4".
                if (MyApplication.locData != null) {
                    locaddr1 = new StringBuilder(String
                            .valueOf(MyApplication.locData.longitude))
                            .toString();
                    locaddr2 = new StringBuilder(String
                            .valueOf(MyApplication.locData.latitude))
                            .toString();
                }
                // The automatic login uses userName and password as Rememberinit read them from
                // preferences, not the edit texts, and it hashes the password before sending.
                if (isremember.equals("1") && !islogin.equals("1")) {
                    requestMessageManager.requestLogin(userName,
                            MD5.crypt(password), locaddr1, locaddr2);
                }
            } catch (Exception e) {
                // Any failure while hashing or sending is rethrown unchecked, so it ends onCreate
                // with a crash instead of being shown to the user.
                throw new RuntimeException(e);
            }
        } else {
            // Without a network only a message is shown, and no request is made.
            Utils.show(this,
                    getResources().getString(R.string.no_net_show));
        }
    }

    /**
     * 初始化百度定位服务
     */
    private void InitLocation() {
        mLocationClient = ((MyApplication) getApplication()).mLocationClient;
        ((MyApplication) getApplication()).AddrCity = MyCityText;
        // Battery-saving mode, gcj02 coordinates and address data are requested. The scan span of
        // 1000 ms makes the client repeat its request every second after start.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);// 可选，设置发起定位请求的间隔，int类型，单位ms
        mLocationClient.setLocOption(option);
        // The client belongs to the application object, and this activity starts it without ever
        // stopping it.
        mLocationClient.start();
    }

    /**
     * Binds every view field. dipinit, init and clickinit all dereference these fields, so this
     * must run first.
     */
    private void findid() {
        loginHeadImage = (ImageView) this.findViewById(R.id.login_head_image);
        loginbuttonTextView = (TextView) this.findViewById(R.id.loginbutton_text);
        forgetTextView = (TextView) this.findViewById(R.id.login_forget_text);
        registerButtonTextView = (TextView) this
                .findViewById(R.id.login_register_button);
        userNameEditText = (EditText) this
                .findViewById(R.id.login_username_edittext);
        passwordEditText = (EditText) this
                .findViewById(R.id.login_password_edittext);
        loginUsernameImage = (ImageView) this
                .findViewById(R.id.login_username_image);
        loginPasswordImage = (ImageView) this
                .findViewById(R.id.login_password_image);
        loginUsernameLinear = (LinearLayout) this
                .findViewById(R.id.login_username_linear);
        loginPasswordLinear = (LinearLayout) this
                .findViewById(R.id.login_password_linear);

        loginRememberBotton = (ImageButton) this
                .findViewById(R.id.login_remember_botton);
        loginRememberText = (TextView) this
                .findViewById(R.id.login_remember_text);
    }

    /**
     * Scales each view with the sizes loaded by sizeUtils.initLogin(). The view variants take a
     * width, a height and four margin values, most of them zero, while AdaptiveLinear takes only a
     * width and height.
     */
    private void dipinit() {
        changdiptopxUtil.AdaptiveView(loginHeadImage, sizeUtils.Linear,
                sizeUtils.loginHeadImageWidth, sizeUtils.loginHeadImageHeight,
                0f, sizeUtils.marginfourty, 0f, 0f);
        changdiptopxUtil.AdaptiveView(loginUsernameLinear, sizeUtils.Linear,
                sizeUtils.loginEditLinearLayoutWidth,
                sizeUtils.loginUserNameLinearLayoutHeight, 0f,
                sizeUtils.marginthirty, 0f, 0f);
        changdiptopxUtil.AdaptiveView(loginPasswordLinear, sizeUtils.Linear,
                sizeUtils.loginEditLinearLayoutWidth,
                sizeUtils.loginUserNameLinearLayoutHeight, 0f,
                sizeUtils.marginfifteen, 0f, sizeUtils.marginfifteen);
        changdiptopxUtil.AdaptiveLinear(loginUsernameImage,
                sizeUtils.loginUsernameImageWidth,
                sizeUtils.loginUsernameImageHeight);
        changdiptopxUtil.AdaptiveLinear(loginPasswordImage,
                sizeUtils.loginPasswordImageWidth,
                sizeUtils.loginPasswordImageHeight);
        changdiptopxUtil.AdaptiveText(loginbuttonTextView, sizeUtils.Linear,
                sizeUtils.textsixteen, sizeUtils.loginButtonWidth,
                sizeUtils.loginButtonHeight, 0f, sizeUtils.marginfifty, 0f, 0f);
        changdiptopxUtil.AdaptiveText(registerButtonTextView, sizeUtils.Linear,
                sizeUtils.textsixteen, sizeUtils.loginButtonWidth,
                sizeUtils.loginButtonHeight, 0f, sizeUtils.marginfifteen,
                0f, 0f);
        changdiptopxUtil.AdaptiveText(forgetTextView, sizeUtils.textsixteen);
        changdiptopxUtil.AdaptiveText(userNameEditText, sizeUtils.Linear,
                sizeUtils.textsixteen, sizeUtils.loginUsernameEdittextWidth,
                sizeUtils.MATCH, sizeUtils.marginten, 0f, 0f, 0f);
        changdiptopxUtil.AdaptiveText(passwordEditText, sizeUtils.Linear,
                sizeUtils.textsixteen, sizeUtils.loginUsernameEdittextWidth,
                sizeUtils.MATCH, sizeUtils.marginten, 0f, 0f, 0f);
        changdiptopxUtil.AdaptiveLinear(loginRememberBotton,
                sizeUtils.loginRememberBottonWidth,
                sizeUtils.loginRememberBottonHeight);
        changdiptopxUtil.AdaptiveText(loginRememberText, sizeUtils.textsixteen);
    }

    private void init() {
        // Screen size is stored in MyApplication only once, on the first run that sees a nonzero
        // width. For example, 1080x1920 is kept, and later calls leave it alone because the static
        // width is no longer 0.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenwidth = dm.widthPixels;
        int screenheight = dm.heightPixels;
        if (screenwidth > 0 && MyApplication.getStaticwidth() == 0) {
            MyApplication.setStaticwidth(screenwidth);
            MyApplication.setStaticheight(screenheight);
        }
        // Registers this activity as the callback. onResume registers it again after other screens
        // return.
        requestMessageManager = RequestMessageManager.instance(this, this);
        Rememberinit();
        // On a fresh preferences file "isshow" reads as "", so the register screen opens. Writing
        // "1" before starting it prevents the same redirect on later launches.
        if (isRegister != null && !isRegister.equals("1")) {
            userSetting = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
            userSetting.edit().putString("isshow", "1").commit();
            this.startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void clickinit() {
        // 用来过滤键盘输入汉子
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // Rejects the whole inserted chunk by returning "" when isCN flags it, and
                // otherwise keeps the chunk unchanged. This covers pasted text too, not only
                // single key presses.
                if (cNutils.isCN(source.toString())) {
                    return "";
                } else {
                    return source;
                }
            }
        };
        // 过滤密码框键盘输入汉子
        passwordEditText.setFilters(new InputFilter[]{filter});
        // 编辑框文字改变监听器
        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When the check reports a difference, the password field is cleared first. That
                // makes the value committed under "pass" the now-empty field text.
                String content = userNameEditText.getText().toString();
                if (!s.equals(content)) {
                    passwordEditText.setText("");
                    SharedPreferences userSetting = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userSetting.edit();
                    editor.putString("pass", passwordEditText.getText()
                            .toString());
                    editor.commit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 登录监听器
        loginbuttonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click listener here is guarded by isFastDoubleClick so that quick repeated
                // taps are ignored.
                if (!Utils.isFastDoubleClick()) {
                    // check() also copies the trimmed field values into userName and password, so
                    // this request sends what was typed rather than what is stored.
                    if (check()) {
                        if (Utils.getNetWorkStatus(LoginActivity.this)) {
                            try {
                                String locaddr1 = "";
                                String locaddr2 = "";
                                if (MyApplication.locData != null) {
                                    locaddr1 = new StringBuilder(String
                                            .valueOf(MyApplication.locData.longitude))
                                            .toString();
                                    locaddr2 = new StringBuilder(String
                                            .valueOf(MyApplication.locData.latitude))
                                            .toString();
                                }
                                // The reply arrives in call() under MISSION_GET_LOGIN_URL.
                                requestMessageManager.requestLogin(userName,
                                        MD5.crypt(password), locaddr1, locaddr2);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            Utils.show(LoginActivity.this, getResources()
                                    .getString(R.string.no_net_show));
                        }
                    }
                }
            }
        });
        // 注册监听器
        registerButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    // Saves the typed fields before leaving the screen, but only when remembering
                    // is on.
                    refreshRemember();
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this,
                            RegisterActivity.class));
                }
            }
        });
        // 忘记密码监听器
        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    refreshRemember();
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this,
                            ForgetActivity.class));
                }
            }
        });
        // 记住密码监听器
        loginRememberBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    RememberClick();
                }
            }
        });
        // 记住密码监听器
        loginRememberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    RememberClick();
                }
            }
        });

    }

    // 记住密码监听器点击事件
    private void RememberClick() {
        // Reads the flag from preferences rather than trusting the field, flips it between "1" and
        // "0", and sets the button background to match. Both the button and its label call this
        // method.
        isremember = userSetting.getString("isremember", "");
        if (isremember.equals("1")) {
            loginRememberBotton
                    .setBackgroundResource(R.drawable.remember_button_normal_bg);
            userSetting.edit().putString("isremember", "0").commit();
        } else {
            loginRememberBotton
                    .setBackgroundResource(R.drawable.remember_button_click_bg);
            userSetting.edit().putString("isremember", "1").commit();
        }
    }

    // 更新本地账号
    private void refreshRemember() {
        // Depends on isremember having been loaded by Rememberinit; a null value would throw here.
        if (isremember.equals("1")) {
            userSetting = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
            userSetting.edit()
                    .putString("name", userNameEditText.getText().toString())
                    .commit();
            userSetting.edit()
                    .putString("pass", passwordEditText.getText().toString())
                    .commit();
        }
    }

    // 获取本地账号
    private void Rememberinit() {
        // Keys that are not stored read as "". The fields and the checked background are filled
        // only when the remember flag is "1".
        userSetting = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
        isRegister = userSetting.getString("isshow", "");
        islogin = userSetting.getString("islogin", "");
        isremember = userSetting.getString("isremember", "");
        userName = userSetting.getString("name", "");
        password = userSetting.getString("pass", "");
        if (isremember.equals("1")) {
            userNameEditText.setText(userName);
            passwordEditText.setText(password);
            loginRememberBotton
                    .setBackgroundResource(R.drawable.remember_button_click_bg);
        }
    }

    /**
     * Only the login mission is handled. The object is expected to be an ArrayList<String> whose
     * element at index 1 is a JSON body with an integer "status".
     */
    @Override
    public void call(short MISSION, Object object) {
        switch (MISSION) {
            case RequestDistribute.MISSION_GET_LOGIN_URL:
                if (object != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> arrayList = (ArrayList<String>) object;
                    if (arrayList != null) {
                        if (arrayList.size() > 0) {
                            try {
                                // For example, a body such as {"status":1,...} leads into the
                                // success branch, while any other status skips it.
                                JSONObject json = new JSONObject(arrayList.get(1)
                                        .toString());
                                int status = json.getInt("status");
                                if (status == 1) {
                                    // Reloaded from preferences because the user may have toggled
                                    // the remember button after the request was sent.
                                    isremember = userSetting.getString(
                                            "isremember", "");
                                    if (isremember.equals("1")) {
                                        userSetting = getSharedPreferences("userSetting",
                                                Context.MODE_PRIVATE);
                                        userSetting.edit()
                                                .putString("name",
                                                        userNameEditText
                                                                .getText()
                                                                .toString())
                                                .commit();
                                        userSetting.edit()
                                                .putString(
                                                        "pass",
                                                        passwordEditText
                                                                .getText()
                                                                .toString())
                                                .commit();
                                        // Resets "islogin" to "0" only when remembering is on.
                                        userSetting.edit()
                                                .putString("islogin", "0")
                                                .commit();

                                    }
                                    MyApplication.isLogined = false;
                                    MyApplication.isLogined = true;
                                    // Old person records are deleted before the new one, parsed
                                    // from the same JSON, is saved.
                                    MyApplication.personInfoLiteHelper
                                            .deleteall();
                                    PersonInfo personinfo = new PersonInfo();
                                    personinfo.update(json);
                                    modeUtilAndPersonInfo
                                            .SaveOrUpdatePersonInfo(personinfo);
                                    Intent intent = new Intent(LoginActivity.this,
                                            com.dalravo.ui.MainActivity.class);
                                    // CLEAR_TOP together with finish() keeps this screen out of
                                    // the back stack once the main screen opens.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // Runs after every login result, whether it succeeded, failed, or could not be
                // parsed.
                LoginUser.ReLoginUser(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog and reports the event as handled. Every other
        // key goes to the superclass.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View view = new View(this);
            MyDialog dialog = new MyDialog(this, view);
            dialog.setMessage(getResources().getString(R.string.alert_dialog_msg))
                    .setLeftButton(
                            getResources().getString(R.string.alert_dialog_ok),
                            new MyDialog.ButtonClickListener() {
                                @Override
                                public boolean handleClick() {
                                    if (!Utils.isFastDoubleClick()) {
                                        // Confirming calls the application's exit routine,
                                        // finishes this activity and then ends the whole process
                                        // with System.exit(0).
                                        MyApplication.getInstance().exit();
                                        LoginActivity.this.finish();
                                        System.exit(0);
                                        return true;
                                    }
                                    return false;
                                }
                            })
                    .setRightButton("取消",
                            new MyDialog.ButtonClickListener() {
                                @Override
                                public boolean handleClick() {
                                    if (!Utils.isFastDoubleClick()) {
                                        // The cancel button does nothing besides returning from
                                        // the handler.
                                        return true;
                                    }
                                    return false;
                                }
                            }).show();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Checks in this order: an 11-digit cellphone number, a non-empty password, then network
     * status. The first check that fails shows its message and returns false. For example,
     * "1381234" stops at the phone check.
     */
    private boolean check() {
        boolean checked = false;
        userName = userNameEditText.getText().toString().trim();
        password = passwordEditText.getText().toString().trim();
        if (!Utils.isCellphone(userName)) {
            Utils.show(this, "请输入您的真实的11位手机号");
        } else if (password.equals(null) || password.equals("")) {
            Utils.show(this, "密码不能为空,请输入密码");
        } else if (!Utils.getNetWorkStatus(this)) {
            Utils.show(this, R.string.no_net_show);
        } else {
            checked = true;
        }
        return checked;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the login sizes, the input-filter helper, the preferences and the callback
        // registration each time the screen comes back into view.
        sizeUtils.initLogin();
        cNutils = new IsCNutils();
        userSetting = getSharedPreferences("userSetting", Context.MODE_PRIVATE);
        requestMessageManager = RequestMessageManager.instance(this, this);
    }

}
