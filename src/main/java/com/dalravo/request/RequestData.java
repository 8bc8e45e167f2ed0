/*
 * Sends GET requests through FinalHttp to the server base URL and parses each JSON reply into the
 * CacheData lists. It reports the outcome to one static UICallback through two Handlers, one for
 * success and one for failure. The Message what field carries the Constant request type.
 * getRequestData keeps one shared instance but replaces the callback on every call, so results go
 * to whichever callback was registered most recently, even for requests started earlier.
 */
package com.dalravo.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestData {
	private Context context;
	private FinalHttp finalHttp;
	/**
	 * The base URL ends in "/?", so an appended query such as "action=activity_ad" forms a
	 * complete request URL.
	 */
	private String Http_url=com.dalravo.ConstManage.webServerIp+"/?";
	
	/**
	 * The field is static, so the constructor and getRequestData both overwrite the callback that
	 * every instance reports to.
	 */
	private static UICallback callBack;
	private static RequestData requestData;
	
	public RequestData(Context _context,UICallback _callBack){
		this.context = _context;
		finalHttp = new FinalHttp();
		RequestData.callBack = _callBack;
	}
	
	/**
	 * Creates the instance only on the first call; later calls ignore _context and only swap the
	 * callback.
	 */
	public static RequestData getRequestData(Context _context,UICallback _callBack){
		if(requestData==null){
			requestData = new RequestData(_context,_callBack);
		}
		RequestData.callBack = _callBack;
		return requestData;
	}	
	
	/**
	 * 获取广告
	* @Title: getAdvert 
	* @return void
	 */
    public void getAdvert(){
    	StringBuffer str = new StringBuffer();
    	str.append("action=activity_ad");
    	finalHttp.get(Http_url+str.toString(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object jsonStr) {
				// Only status 1 reaches success, and any other status sends the server msg to
				// fail. A JSONException or network failure also goes to fail.
				try {
					JSONObject jsonObject = new JSONObject((String) jsonStr);
					int result_code = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					if(result_code == 1) {
						JSONArray advertArray = jsonObject.getJSONObject("data").getJSONArray("list");
						CacheData.advertList.clear();
						// Stops after four entries, so a reply listing six adverts leaves four in
						// advertList, replacing the entries cleared just above.
						for(int i=0;i<advertArray.length() && i<4;i++) {
							JSONObject Object = advertArray.getJSONObject(i);
							Advert advert = new Advert();
							advert.setAdvert_id(Object.getString("aid"));
							advert.setPhoto_url(Object.getString("pic"));
							advert.setTitle(Object.getString("title"));
							CacheData.advertList.add(advert);
						}
						sendMyMessage(Constant.request_getAdvert, null);
					}else{
						sendFailMyMessage(Constant.request_getAdvert, msg);
					}		
				} catch (JSONException e) {
					e.printStackTrace();
					sendFailMyMessage(Constant.request_getAdvert, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Passes FinalHttp's error text to the fail callback under the advert request
				// type.
				sendFailMyMessage(Constant.request_getAdvert, strMsg);
				super.onFailure(t, errorNo, strMsg);				
			}     		
    	});
    }
    
    /**
     * 获取优惠活动数据
    * @Title: getFunctionData 
    * @return void
     */
    public void getFunctionData(String type , final int is_offical){
    	StringBuffer str = new StringBuffer();
    	str.append("action=activity_list");
    	str.append("&sort="+type);
    	// Passing -1 omits the filter, so type "hot" with is_offical 0 gives
    	// "action=activity_list&sort=hot&is_offical=0&page=0&page_size=10", and -1 drops the
    	// is_offical part.
    	if (is_offical!=-1) {
    		str.append("&is_offical="+is_offical);
		}
    	str.append("&page=0");
    	str.append("&page_size=10");
    	finalHttp.get(Http_url+str.toString(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object jsonStr) {
				try {
					JSONObject jsonObject = new JSONObject((String) jsonStr);
					int result_code = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					if(result_code == 1) {
						JSONArray advertArray = jsonObject.getJSONObject("data").getJSONArray("list");
						// Entries are appended without clearing, so items from earlier calls stay
						// in functionList unless it is cleared elsewhere.
						for(int i=0;i<advertArray.length();i++) {
							JSONObject Object = advertArray.getJSONObject(i);
							Function function = new Function(Object);
							CacheData.functionList.add(function);
						}
						// Returns is_offical as extra info so the callback can tell which filtered
						// list just arrived.
						sendMyMessage(Constant.request_getFunctionData, is_offical);
					}else{
						sendFailMyMessage(Constant.request_getFunctionData, msg);
					}		
				} catch (JSONException e) {
					e.printStackTrace();
					sendFailMyMessage(Constant.request_getFunctionData, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				sendFailMyMessage(Constant.request_getFunctionData, strMsg);
				super.onFailure(t, errorNo, strMsg);				
			}     		
    	});
    }
    
    /**
     * 通过Handler跟新UI
    * @Title: sendMyMessage 
    * @return void
     */
    private void sendMyMessage(int requestType ,Object extraInfos){
    	// The obj field carries null on advert success, is_offical on function success, or an
    	// error message on failure.
    	Message myMessage = new Message();
        myMessage.what = requestType;
        myMessage.obj = extraInfos;
        successHandler.sendMessage(myMessage);
    }
    private void sendFailMyMessage(int requestType ,Object extraInfos){
    	Message myMessage = new Message();
        myMessage.what = requestType;
        myMessage.obj = extraInfos;
        failHandler.sendMessage(myMessage);
    }
    /**
     * A no-argument Handler binds to the Looper of the thread constructing this object, so both
     * callbacks run on that thread.
     */
    private Handler successHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//UI回调
            if(RequestData.callBack!=null){
            	// The callback is read when the message is delivered, not when the request was
            	// sent; a null callback silently drops the result.
            	RequestData.callBack.success((short) msg.what, msg.obj);
            }			
		}
	};
	
	private Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//UI回调
            if(RequestData.callBack!=null){
            	// The what value always comes from a Constant short, so the cast restores it
            	// unchanged.
            	RequestData.callBack.fail((short) msg.what, msg.obj);
            }
		}
	};
    
}
