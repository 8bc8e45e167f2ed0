/*
 * Dialog-style activity that lists the choices for one profile field, picked by
 * MyApplication.getChoose_tag(). "Sex" and "Relation" are built from local arrays, while
 * "YWBooks", "SXBooks" and "YYBooks" are loaded from the server's press list. Tapping a row copies
 * the current personInfo values, replaces the one that matches the tag and sends the full set
 * through requestModUserInfo. On success call() updates and stores personInfo, then syncs the
 * nickname and avatar to the logged-in GotyeUser, either right away or after a Gotye login that
 * the delegate completes, and closes. The delegate is added in onCreate and onResume and removed
 * in onPause.
 */
package com.dalravo.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.frame.utils.LoginUser;
import com.frame.utils.Utils;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.frame.adapter.ChooseAdapter;
import com.dalravo.frame.bean.ChooseInfo;
import com.dalravo.frame.data.RequestDistribute;
import com.dalravo.frame.data.RequestMessageManager;
import com.dalravo.request.CacheData;
import com.dalravo.ui.TongjiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息的dailog
 */
public class ChooseDialog extends TongjiActivity implements RequestMessageManager.UICallback {

    /**
     * Backing list handed to ChooseAdapter; every change to it is followed by
     * chooseAdapter.DataSetChanged.
     */
    private ArrayList<ChooseInfo> arrayList = new ArrayList<ChooseInfo>();
    /**
     * Relation rows have no id: the tapped label itself is sent as the relation.
     */
    private String[] Relation = {"爸爸", "妈妈", "外公", "外婆", "爷爷", "奶奶"};
    private String[] Sex = {"男", "女"};
    /**
     * Parallel to Sex by index: row "男" sends gender "1" and row "女" sends "0".
     */
    private String[] sexid = {"1", "0"};
    private ChooseAdapter chooseAdapter;

    private LinearLayout chooseDailogLinear, dailogDismiss;
    private ListView chooseDailogList;
    private RequestMessageManager requestMessageManager;
    /**
     * Sent as strings to requestPressList, so only the first page of at most 100 presses is
     * requested.
     */
    private int page = 1, pageSize = 100;
    private GotyeAPI apiist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_dailog);
        // Size setup and the request manager are prepared before init(), because init() can fire
        // requestPressList at once.
        sizeUtils.initChooseDialog();
        requestMessageManager = RequestMessageManager.instance(ChooseDialog.this, this);
        apiist = GotyeAPI.getInstance();
        // The delegate is registered before any request is sent, so a Gotye login started from
        // call() reports back to onLogin.
        apiist.addListener(delegate);
        findid();
        dipinit();
        init();
    }

    private void findid() {
        chooseDailogLinear = (LinearLayout) findViewById(R.id.choose_dailog_linear);
        chooseDailogList = (ListView) findViewById(R.id.choose_dailog_list);
        dailogDismiss = (LinearLayout) findViewById(R.id.dailog_dismiss);
    }

    private void dipinit() {
        changdiptopxUtil.AdaptiveLinear(chooseDailogLinear,
                sizeUtils.chooseDailogLinearWidth, sizeUtils.WRAP);
    }

    /**
     * The adapter must exist before ListChoose runs, since ListChoose calls DataSetChanged on it.
     */
    private void init() {
        chooseAdapter = new ChooseAdapter(ChooseDialog.this, arrayList);
        chooseDailogList.setAdapter(chooseAdapter);
        ListChoose();
        chooseDailogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (!Utils.isFastDoubleClick()) {
                    // The flag is set on every accepted tap, before the network check, so it is
                    // set even when nothing is sent.
                    MyApplication.setIsonclick(true);
                    if (Utils.getNetWorkStatus(ChooseDialog.this)) {
                        // Every field starts at its current personInfo value, so the request
                        // resends unchanged fields and replaces only the one matching the tag. For
                        // example, tag "Sex" with position 1 sends Gender "0".
                        String Gender = personInfo.gender;
                        String Relation = personInfo.relation;
                        String Chubanshe = personInfo.press_name;
                        String YWchubanshe = personInfo.yw_press_name;
                        String SXchubanshe = personInfo.sx_press_name;
                        String YYchubanshe = personInfo.yy_press_name;
                        if (MyApplication.getChoose_tag().equals("Sex")) {
                            Gender = arrayList.get(position).press_id;
                        } else if (MyApplication.getChoose_tag().equals(
                                "Relation")) {
                            Relation = arrayList.get(position).name;
                        } else if (MyApplication.getChoose_tag().equals(
                                "YWBooks")) {
                            // A "YWBooks" pick writes the press_id into both the press_name slot
                            // and the yw slot of the request.
                            Chubanshe = arrayList.get(position).press_id;
                            YWchubanshe = arrayList.get(position).press_id;
                        }
                        else if (MyApplication.getChoose_tag().equals(
                                "SXBooks")) {
                            SXchubanshe = arrayList.get(position).press_id;
                        }
                        else if (MyApplication.getChoose_tag().equals(
                                "YYBooks")) {
                            YYchubanshe = arrayList.get(position).press_id;
                        }
                        requestMessageManager.requestModUserInfo(personInfo.uid,
                                personInfo.truename, Gender, personInfo.city_id,
                                personInfo.child_name, Relation,personInfo.school_id,
                                personInfo.class_id,Chubanshe,YWchubanshe,SXchubanshe,YYchubanshe);
                    }else {
                        Utils.show(ChooseDialog.this, getResources().getString(R.string.no_net_show));
                    }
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
    }

    /**
     * Clears the rows, then refills them from the tag. "Sex" and "Relation" fill at once; the
     * three book tags only start a press-list request, and their rows arrive later in call(). Any
     * other tag leaves the list empty.
     */
    private void ListChoose() {
        arrayList.clear();
        chooseAdapter.DataSetChanged();
        if (MyApplication.getChoose_tag().equals("Sex")) {
            for (int i = 0; i < Sex.length; i++) {
                ChooseInfo chooseInfo = new ChooseInfo();
                chooseInfo.name = Sex[i];
                chooseInfo.press_id = sexid[i];
                arrayList.add(chooseInfo);
            }
        } else if (MyApplication.getChoose_tag().equals("Relation")) {
            for (int i = 0; i < Relation.length; i++) {
                ChooseInfo chooseInfo = new ChooseInfo();
                chooseInfo.name = Relation[i];
                arrayList.add(chooseInfo);
            }
        }
        else if (MyApplication.getChoose_tag().equals("YWBooks")) {
            requestMessageManager.requestPressList(page + "", pageSize + "");
        }
        else if (MyApplication.getChoose_tag().equals("SXBooks")) {
            requestMessageManager.requestPressList(page + "", pageSize + "");
        }
        else if (MyApplication.getChoose_tag().equals("YYBooks")) {
            requestMessageManager.requestPressList(page + "", pageSize + "");
        }
        chooseAdapter.DataSetChanged();
    }

    /**
     * A successful Gotye login (code 0) continues the nickname sync that call() began with
     * apiist.login; a finished modify needs no follow-up.
     */
    private GotyeDelegate delegate = new GotyeDelegate() {

        @Override
        public void onLogin(int code, GotyeUser user) {
            if (code == 0) {
                updateUserInfo();
            }
        }

        @Override
        public void onModifyUserInfo(int code, GotyeUser user) {

        }
    };

    /**
     * Builds the chat nickname as truename plus "(" + child_name + relation + ")" when both
     * child_name and relation are non-empty. For example, "T", "C" and "妈妈" give "T(C妈妈)";
     * otherwise it is just truename. The avatar goes into the user's info field. reqModifyUserInfo
     * is sent only when the nickname or info differs, with no image path.
     */
    private void updateUserInfo() {
        GotyeUser user = apiist.getLoginUser();
        String nickName;
        if (personInfo.child_name != null && personInfo.relation != null && !"".equals(personInfo.child_name) && !"".equals(personInfo.relation)) {
            nickName = personInfo.truename + "(" + personInfo.child_name + personInfo.relation + ")";
        } else {
            nickName = personInfo.truename;
        }

        if (user.getNickname() == null || !user.getNickname().equals(nickName)
                || user.getInfo() == null
                || !user.getInfo().equals(personInfo.avatar)) {
            user.setNickname(nickName);
            user.setInfo(personInfo.avatar);
            String imagePath = null;
            apiist.reqModifyUserInfo(user, imagePath);
        }
    }

    protected void onResume() {
        super.onResume();
        sizeUtils.initChooseDialog();
        requestMessageManager = RequestMessageManager.instance(ChooseDialog.this, this);
        apiist = GotyeAPI.getInstance();
        // Removing before adding keeps the delegate registered once, since onCreate has already
        // added it and onResume runs right after onCreate.
        apiist.removeListener(delegate);
        apiist.addListener(delegate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before apiist was assigned.
        if (apiist != null) {
            apiist.removeListener(delegate);
        }
    }

    /**
     * Both missions expect an ArrayList<String> with a status at 0 and a JSON body at 1. After
     * each one, whatever its status, LoginUser.ReLoginUser runs.
     */
    @Override
    public void call(short MISSION, Object object) {
        switch (MISSION) {
            case RequestDistribute.MISSION_POST_MODUSERINFO_URL:
                if (object != null) {
                    ArrayList<String> list = (ArrayList<String>) object;
                    if (list != null && list.size() > 0) {
                        String status = list.get(0).toString().trim();
                        if (status.equals("1")) {
                            // Profile data is parsed and stored only when personInfoLiteHelper has
                            // a saved record, but the dialog still finishes on any status "1".
                            if (MyApplication.personInfoLiteHelper.GetInfo() != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(list.get(1));
                                    LoginUser.message = jsonObject.getString("msg");
                                    personInfo.update(jsonObject);
                                    modeUtilAndPersonInfo.UpdatePersonInfo(personInfo);
                                    // If Gotye is not online (isOnline() != 1), it logs in with
                                    // the uid, and the delegate's onLogin then calls
                                    // updateUserInfo; if it is already online, the sync runs at
                                    // once.
                                    if (apiist.isOnline() != 1) {
                                        apiist.login(personInfo.uid, null);
                                    } else {
                                        updateUserInfo();
                                    }
                                    MyApplication.setFirstrefresh(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            finish();
                        }
                    }
                }
                LoginUser.ReLoginUser(ChooseDialog.this);
                break;

            case RequestDistribute.MISSION_GET_PRESSLIST_URL:
                if (object != null) {
                    ArrayList<String> list = (ArrayList<String>) object;
                    if (list != null && list.size() > 0) {
                        String status = list.get(0).toString().trim();
                        if (status.equals("1")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(list.get(1));
                                // The "data" member is read as a string and parsed again, and its
                                // "list" array likewise. Each element becomes a ChooseInfo row
                                // appended to arrayList, which ListChoose cleared before sending
                                // the request.
                                JSONObject jsondata = new JSONObject(jsonObject.getString("data"));
                                JSONArray jsonArray = new JSONArray(jsondata.getString("list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ChooseInfo chooseInfo = new ChooseInfo();
                                    JSONObject jsonObject1 = new JSONObject(jsonArray
                                            .get(i).toString());
                                    chooseInfo.update(jsonObject1);
                                    arrayList.add(chooseInfo);
                                }
                                // CacheData.chooselist is replaced with the same entries that are
                                // now in arrayList.
                                CacheData.chooselist.clear();
                                CacheData.chooselist.addAll(arrayList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Refreshes the adapter whatever the status, so a failed load still redraws the
                // list that ListChoose cleared.
                chooseAdapter.DataSetChanged();
                LoginUser.ReLoginUser(ChooseDialog.this);
                break;

        }
    }
}
