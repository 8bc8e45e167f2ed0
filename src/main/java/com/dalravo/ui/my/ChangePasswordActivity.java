/*
 * Lets the user change their password by typing the old password, a new one and the new one again,
 * in three fields whose input filters discard text that IsCNutils.isCN flags. The confirm control
 * runs check(), then, if a network is available, sends the uid with the MD5 hashes of the trimmed
 * old and new passwords through RequestMessageManager.requestModPwd. The reply arrives
 * asynchronously in call(), which on status "1" stores the server's "msg" in LoginUser.message and
 * closes the screen. The request manager is fetched with this activity as its callback in both
 * onCreate and onResume.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.IsCNutils;
import com.frame.utils.LoginUser;
import com.frame.utils.MD5;
import com.frame.utils.Utils;
import com.dalravo.R;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.ui.TongjiActivity;
import com.tencent.stat.StatService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends TongjiActivity implements RequestMessageManager.UICallback {

    private Button cipherBackButton;
    private TextView cipherHeadText, cipherOldPassText, cipherPasswordText,
            cipherPasswordAgainText;
    private TextView cipherSureText;
    private EditText cipherOldPassEditText, cipherPasswordEditText,
            cipherPasswordAgainEditText;
    private LinearLayout cipherBackLinear, cipherLinearlayout;
    /**
     * Fetched with this activity as the UICallback, so call() is where requestModPwd results come
     * back; assigned again in onResume.
     */
    private RequestMessageManager requestMessageManager;
    /**
     * Shared by the three input filters set up in clickinit.
     */
    private IsCNutils cNutils = new IsCNutils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cipher_activity);
        requestMessageManager = RequestMessageManager.instance(
                ChangePasswordActivity.this, this);
        // initCiper is called before dipinit, which reads the sizeUtils dimension fields.
        sizeUtils.initCiper();
        // findid must run first: dipinit, init and clickinit all dereference the view fields it
        // assigns, and would fail on null before it.
        findid();
        dipinit();
        init();
        clickinit();
    }

    private void findid() {
        cipherOldPassEditText = (EditText) findViewById(R.id.cipher_oldpass_edit);
        cipherPasswordEditText = (EditText) findViewById(R.id.cipher_password_edit);
        cipherPasswordAgainEditText = (EditText) findViewById(R.id.cipher_password_again_edit);
        cipherSureText = (TextView) findViewById(R.id.cipher_sure_text);
        cipherOldPassText = (TextView) findViewById(R.id.cipher_oldpass_text);
        cipherPasswordText = (TextView) findViewById(R.id.cipher_password_text);
        cipherPasswordAgainText = (TextView) findViewById(R.id.cipher_password_again_text);
        cipherLinearlayout = (LinearLayout) findViewById(R.id.cipher_linearlayout);
        cipherBackButton = (Button) findViewById(R.id.cipher_back_button);
        cipherBackLinear = (LinearLayout) findViewById(R.id.cipher_back_linear);
        cipherHeadText = (TextView) findViewById(R.id.cipher_head_text);
    }

    /**
     * Converts each view's size and text size through changdiptopxUtil, using values from
     * sizeUtils.
     */
    private void dipinit() {
        changdiptopxUtil.AdaptiveRelat(cipherBackLinear,
                sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
        changdiptopxUtil.AdaptiveLinear(cipherBackButton, sizeUtils.backWidth,
                sizeUtils.backHeight);
        changdiptopxUtil.AdaptiveText(cipherHeadText, sizeUtils.Relative,
                sizeUtils.textsixteen, sizeUtils.MATCH, sizeUtils.headRelatHeight);
        changdiptopxUtil.AdaptiveLinear(cipherLinearlayout,
                sizeUtils.cipherLinearWidth, sizeUtils.WRAP);
        changdiptopxUtil.AdaptiveText(cipherOldPassText, sizeUtils.Linear,
                sizeUtils.textfourteen, sizeUtils.cipherPhonenumTextWidth,
                sizeUtils.cipherPhonenumTextHeight);
        changdiptopxUtil.AdaptiveText(cipherPasswordText, sizeUtils.Linear,
                sizeUtils.textfourteen, sizeUtils.cipherPhonenumTextWidth,
                sizeUtils.cipherPhonenumTextHeight);
        changdiptopxUtil.AdaptiveText(cipherPasswordAgainText,
                sizeUtils.Linear, sizeUtils.textfourteen,
                sizeUtils.cipherPhonenumTextWidth,
                sizeUtils.cipherPhonenumTextHeight);
        changdiptopxUtil.AdaptiveText(cipherSureText, sizeUtils.Linear,
                sizeUtils.textsixteen, sizeUtils.MATCH,
                sizeUtils.cipherSureTextHeight, 0.0F, sizeUtils.margintwenty, 0.0F, 0.0F);
        changdiptopxUtil.AdaptiveText(cipherOldPassEditText,
                sizeUtils.textfourteen);
        changdiptopxUtil.AdaptiveText(cipherPasswordEditText,
                sizeUtils.textfourteen);
        changdiptopxUtil.AdaptiveText(cipherPasswordAgainEditText,
                sizeUtils.textfourteen);
    }

    private void init() {
        // The shared header text is set in code, so the same layout's title shows this screen's
        // name.
        cipherHeadText.setText("修改密码");
    }

    private void clickinit() {
        // Chinese characters are not allowed in the password fields
        cipherOldPassEditText.setFilters(new InputFilter[] { new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // Android hands the filter only the newly inserted chunk; returning "" drops that
                // whole chunk, so a paste that isCN flags is discarded entirely, while returning
                // source keeps the input unchanged.
                if (cNutils.isCN(source.toString()))
                    return "";
                return source;
            }
        } });
        cipherPasswordAgainEditText.setFilters(new InputFilter[] { new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (cNutils.isCN(source.toString()))
                    return "";
                return source;
            }
        } });

        cipherPasswordEditText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (cNutils.isCN(source.toString()))
                    return "";
                return source;
            }
        } });

        cipherBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Utils.isFastDoubleClick reports a rapid repeat tap, the tap is ignored, so
                // one burst of taps closes the screen once.
                if (!Utils.isFastDoubleClick()) {
                    finish();
                }
            }
        });
        cipherSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only when the tap is not a rapid repeat, check() passes and a
                // network is available; otherwise no request goes out.
                if (!Utils.isFastDoubleClick()) {
                    if (check()) {
                        if (Utils.getNetWorkStatus(ChangePasswordActivity.this)) {
                            // Both passwords are trimmed the same way check() trims them, so the
                            // value that passed validation is the one that gets hashed.
                            String oldpsw = cipherOldPassEditText.getText()
                                    .toString().trim();
                            String newpsw = cipherPasswordEditText.getText()
                                    .toString().trim();
                            requestMessageManager.requestModPwd(
                                    personInfo.uid, MD5.crypt(oldpsw),
                                    MD5.crypt(newpsw));
                        } else {
                            // Without a network the user only sees the no_net_show string, and
                            // nothing is sent.
                            Utils.show(ChangePasswordActivity.this, getResources().getString(R.string.no_net_show));
                        }
                    }
                }
            }
        });
    }

    /**
     * Validates only the new password and its repeat, after trimming. The length must be in 6..12,
     * so 5 characters fail, 12 pass and 13 fail. Length is tested first, so a short password
     * reports the length message even when the two entries also differ. Each failure shows a toast
     * and returns false.
     */
    private boolean check() {
        String password = cipherPasswordEditText.getText().toString().trim();
        if (password.length() < 6 || password.length() > 12) {
            Utils.show(ChangePasswordActivity.this, "密码请输入6-12位数字或者字母");
            return false;
        }
        String passwordAgain = cipherPasswordAgainEditText.getText().toString()
                .trim();
        // The comparison is exact and case-sensitive, so "abc123" and "ABC123" are rejected as
        // different.
        if (!passwordAgain.equals(password)) {
            Utils.show(ChangePasswordActivity.this, "两密码不一样请核对密码");
            return false;
        }
        return true;
    }

    /**
     * Re-runs initCiper and fetches the manager again with this activity as callback when the
     * screen returns to the foreground; StatService.onResume pairs with the StatService.onPause
     * call in onPause.
     */
    public void onResume() {
        super.onResume();
        sizeUtils.initCiper();
        requestMessageManager = RequestMessageManager.instance(
                ChangePasswordActivity.this, this);
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Handles only MISSION_GET_MODPWD_URL. The object is cast to an ArrayList<String> whose
     * element 0 is a status and element 1 a JSON body. On status "1" the "msg" value goes into
     * LoginUser.message and the screen finishes; a JSONException leaves the screen open.
     * LoginUser.ReLoginUser runs after every result of this mission, whether or not the status was
     * "1".
     */
    @Override
    public void call(short MISSION, Object object) {
        switch (MISSION) {
            case RequestDistribute.MISSION_GET_MODPWD_URL:
                if (object != null) {
                    ArrayList<String> list = (ArrayList<String>) object;
                    if (list != null && list.size() > 0) {
                        String status = list.get(0).toString().trim();
                        if (status.equals("1")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(list.get(1));
                                LoginUser.message = jsonObject.getString("msg");
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                LoginUser.ReLoginUser(ChangePasswordActivity.this);
                break;
        }
    }
}
