/*
 * Static gateway through which screens send requests to the server over one shared Correspond
 * instance, and receive results through a RequestCallback keyed by a mission id. Each request
 * method is static synchronized, so requests run one at a time on the class monitor. Each one
 * clears isCancel and marks bIsRunning while the blocking Correspond call runs, then turns the
 * reply into a list, or null, for the callback. cancel, Finish and resume lock a separate object,
 * so they can run while a request holds the class lock and can change isCancel mid-request. A
 * reply whose status is not "1", or that has no msg, also updates LoginUser.message and the login
 * state in MyApplication.
 */
package com.dalravo.frame.data;

import com.frame.utils.LoginUser;
import com.dalravo.MyApplication;
import com.dalravo.frame.bean.FormFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerProcess
{
    public static boolean IsOffLine = true;
    /** 是否取消，如果是取消，直接返回null **/
    public static boolean isCancel = false;
    /** 取消是否锁 */
    private static Object cancelLock = new Object();

    /** 服务是否正在运行 */
    private static boolean bIsRunning = false;

    /**
     *  缩放image 图片最大的宽，长
     */
    public static final int SCREENSHOT_MAX_SIZE = 250;
    public static final int ICON_MAX_SIZE = 50;
    public static final int DEFAULT_PAGENUM  = 1;
    public static final int DEFAULT_PAGECOUNT  = 1;

    public static final String CATEGORYID_TOP="top";

    /**
     * @return bIsRunning
     */
    public static boolean isbIsRunning()
    {
        return bIsRunning;
    }

    /**
     * @param bIsRunning 要设置的 bIsRunning
     */
    public static void setbIsRunning(boolean bIsRunning)
    {
        ServerProcess.bIsRunning = bIsRunning;
    }

    /**
     * 服务端接口对象
     */
    private final static Correspond correspond = new Correspond();

    /**
     * 清除缓存
     */
    public static void clearCache()
    {
        if (null != correspond)
        {
            correspond.clearCache();
        }
    }

    /**
     * 取消请求
     */
    public static void cancel()
    {
        // The flag is set before correspond.cancel, so a request whose call returns because of the
        // cancel already sees isCancel true and hands its callback null.
        synchronized (cancelLock)
        {
            ServerProcess.isCancel = true;
            correspond.cancel();
        }
    }
    /**
     * 取消请求
     */
    public static void Finish()
    {
        // Marks the current request cancelled as cancel does, but ends the Correspond side through
        // Finish instead of cancel.
        synchronized (cancelLock)
        {
            ServerProcess.isCancel = true;
            correspond.Finish();
        }
    }

    /**
     * 恢复服务器请求
     */
    public static void resume()
    {
        synchronized (cancelLock)
        {
            // Only clears the flag; each new request clears it on its own, so this matters to code
            // that reads isCancel between requests.
            ServerProcess.isCancel = false;
        }
    }




    /**
     * 取消获取数据
     */
    public static void cancelOrder()
    {
        // Clears the running flag before cancelling, since a request blocked in Correspond would
        // otherwise leave it true until its call returns.
        bIsRunning = false;
        cancel();
    }
    /**
     * 保存图片数据
     *
     * @param action
     * @param uid
     * @param avatar
     * @param callback
     * @param missionId
     */
    public synchronized static void requestSaveImgState(String action, String uid,String avatar, RequestCallback callback, short missionId)
    {
        // Reset so that a cancel left over from an earlier request does not discard this reply.
        isCancel = false;
        ArrayList<String> delist = new ArrayList<String>();
        ArrayList<String> resultmap = null;
        try
        {
            bIsRunning = true;
            resultmap = correspond.postSaveImgState(action, uid,avatar);
            bIsRunning = false;

            // Checked after the call, so a reply that arrives after cancel is dropped and the
            // callback still gets exactly one answer, null.
            if(isCancel)
            {
                callback.acceptData(missionId, null);
            }
            else if (resultmap != null)
            {

                // Only the first element of the reply list is read; it holds the JSON text.
                JSONObject jsonObject = new JSONObject(resultmap.get(0).toString());
                if(jsonObject.has("status")){
                    // Runs when status is not "1", or when it is "1" but carries no msg. For
                    // {"status":"0","msg":"expired"}, LoginUser.message becomes "expired" and
                    // setLoginstate gets "0". {"status":"1","msg":"ok"} skips the block.
                    // {"status":"1"} passes "1" to setLoginstate and leaves the message unchanged.
                    if (!jsonObject.getString("status").equals("1")||!jsonObject.has("msg")) {
                        if (jsonObject.has("msg")) {
                            LoginUser.message =jsonObject.getString("msg");
                        }
                        MyApplication.setLoginstate(jsonObject.getString("status"));

                    }
                    // Result shape: index 0 is the status string and index 1 the full JSON text;
                    // if the reply has no status key, the callback gets an empty list instead of
                    // null.
                    delist.add(jsonObject.getString("status"));
                    delist.add(resultmap.get(0).toString());
                }
                callback.acceptData(missionId, delist);

            }
            else if (!correspond.processError(callback))
            {
                // Reached when Correspond returned no reply; null is delivered only if
                // processError did not already report the failure to the callback.
                callback.acceptData(missionId, null);
            }
        }
        catch (JSONException e)
        {
            // Both catch blocks copy MyApplication.message into LoginUser.message and deliver
            // null, so the caller gets a null result for malformed JSON as well as for any other
            // failure.
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }

    }

    /**
     * 保存图片数据
     *
     * @param photosmall
     * @param callback
     * @param missionId
     */
    public synchronized static void requestDangAnImageState(String photosmall, RequestCallback callback, short missionId)
    {
        isCancel = false;
        ArrayList<String> delist = new ArrayList<String>();
        ArrayList<String> resultmap = null;
        try
        {
            bIsRunning = true;
            resultmap = correspond.postDangAnImageState(photosmall);
            bIsRunning = false;
            if(isCancel)
            {
                callback.acceptData(missionId, null);
            }
            else if (resultmap != null) {
                JSONObject json = new JSONObject(resultmap.get(0).toString());
                if (json.has("status")) {
                    if (!json.getString("status").equals("1")||!json.has("msg")) {
                        if (json.has("msg")) {
                            LoginUser.message =json.getString("msg");
                        }
                        MyApplication.setLoginstate(json.getString("status"));

                    }

                    // getInt throws JSONException for a non-numeric status, which ends in the
                    // catch block with a null result.
                    int status = json.getInt("status");
                    delist.add(json.get("status").toString());// 状态：1为成功，非1为不成功
                    // Unlike the other requests, the second element here is the new image URL on
                    // success or the msg text on failure; a reply missing that key throws and
                    // yields null.
                    if (status == 1) {
                        delist.add(json.get("newUrl").toString());//新地址
                    } else {
                        delist.add(json.get("msg").toString());//错误信息
                    }

                }
                callback.acceptData(missionId, delist);
            }

            else if (!correspond.processError(callback))
            {
                callback.acceptData(missionId, null);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }

    }

    /**
     * 请求GetStateData数据
     *
     * @param allparams
     * @param callback
     * @param missionId
     */
    public synchronized static void requestGetState(Map<String, String> allparams, RequestCallback callback, short missionId) {
        isCancel = false;
        ArrayList<String> delist = new ArrayList<String>();
        ArrayList<String> resultmap = null;
        try {
            bIsRunning = true;
            // Same flow as requestSaveImgState, but with a parameter map; here one catch block
            // handles JSON errors and all other exceptions alike.
            resultmap = correspond.getState(allparams);
            bIsRunning = false;
            if (isCancel) {
                callback.acceptData(missionId, null);
            } else if (resultmap != null) {
                JSONObject jsonObject = new JSONObject(resultmap.get(0).toString());
                if (jsonObject.has("status")) {
                    if (!jsonObject.getString("status").equals("1")||!jsonObject.has("msg")) {
                        if (jsonObject.has("msg")) {
                            LoginUser.message =jsonObject.getString("msg");
                        }
                        MyApplication.setLoginstate(jsonObject.getString("status"));

                    }

                    delist.add(jsonObject.getString("status"));
                    delist.add(resultmap.get(0).toString());
                }
                callback.acceptData(missionId, delist);
            } else if (!correspond.processError(callback)) {
                callback.acceptData(missionId, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }
    }

    /**
     * 请求 PostArrayImgurlState数据
     *
     * @param allparams
     * @param files
     * @param callback
     * @param missionId
     */
    public synchronized static void requestPostArrayImgurlState(Map<String, String> allparams,FormFile[] files, RequestCallback callback, short missionId)
    {
        isCancel = false;
        ArrayList<String> delist = new ArrayList<String>();
        ArrayList<String> resultmap = null;
        try
        {
            bIsRunning = true;
            // Sends the parameters together with the files array in one request; the reply is
            // handled as in requestGetState.
            resultmap = correspond.postArrayImgurl(allparams,files);
            bIsRunning = false;
            if (isCancel) {
                callback.acceptData(missionId, null);
            } else if (resultmap != null) {
                JSONObject jsonObject = new JSONObject(resultmap.get(0).toString());
                if (jsonObject.has("status")) {
                    if (!jsonObject.getString("status").equals("1")||!jsonObject.has("msg")) {
                        if (jsonObject.has("msg")) {
                            LoginUser.message =jsonObject.getString("msg");
                        }
                        MyApplication.setLoginstate(jsonObject.getString("status"));

                    }

                    delist.add(jsonObject.getString("status"));
                    delist.add(resultmap.get(0).toString());
                }

                callback.acceptData(missionId, delist);
            } else if (!correspond.processError(callback)) {
                callback.acceptData(missionId, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }
    }

    /**
     * Posts a parameter map and delivers [status, raw JSON], an empty list when status is absent,
     * or null on cancel, on no reply or on an exception.
     */
    public synchronized static void requestPostState(Map<String, String> params, RequestCallback callback, short missionId)
    {
        isCancel = false;
        ArrayList<String> delist = new ArrayList<String>();
        ArrayList<String> resultmap = null;
        try
        {
            bIsRunning = true;
            resultmap = correspond.postState(params);
            bIsRunning = false;
            if(isCancel)
            {
                callback.acceptData(missionId, null);
            }
            else if (resultmap != null)
            {
                JSONObject jsonObject = new JSONObject(resultmap.get(0).toString());
                if(jsonObject.has("status")){
                    if (!jsonObject.getString("status").equals("1") || !jsonObject.has("msg")) {
                        if (jsonObject.has("msg")) {
                            LoginUser.message =jsonObject.getString("msg");
                        }
                        MyApplication.setLoginstate(jsonObject.getString("status"));
                    }

                    delist.add(jsonObject.getString("status"));
                    delist.add(resultmap.get(0).toString());
                }
                callback.acceptData(missionId, delist);
            }

            else if (!correspond.processError(callback))
            {
                callback.acceptData(missionId, null);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }

    }

    /**
     * Posts the map together with a list of key-value maps; reply handling matches
     * requestPostState.
     */
    public synchronized static void requestPostParamsState(Map<String, String> params,ArrayList<HashMap<String, String>> arrayList, RequestCallback callback, short missionId)
    {
        isCancel = false;
        ArrayList<String> delist = new ArrayList<String>();
        ArrayList<String> resultmap = null;
        try
        {
            bIsRunning = true;
            resultmap = correspond.postParamsState(params,arrayList);
            bIsRunning = false;
            if(isCancel)
            {
                callback.acceptData(missionId, null);
            }
            else if (resultmap != null)
            {
                JSONObject jsonObject = new JSONObject(resultmap.get(0).toString());
                if(jsonObject.has("status")){
                    if (!jsonObject.getString("status").equals("1") || !jsonObject.has("msg")) {
                        if (jsonObject.has("msg")) {
                            LoginUser.message =jsonObject.getString("msg");
                        }
                        MyApplication.setLoginstate(jsonObject.getString("status"));
                    }
                    delist.add(jsonObject.getString("status"));
                    delist.add(resultmap.get(0).toString());
                }
                callback.acceptData(missionId, delist);
            }

            else if (!correspond.processError(callback))
            {
                callback.acceptData(missionId, null);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LoginUser.message=MyApplication.message;
            callback.acceptData(missionId, null);
        }

    }
}
