/*
 * Application subclass that sets up the process when the app starts. onCreate starts the map SDK
 * and registers a location listener. It also gets the vibrator, opens six SQLite helpers and
 * copies bundled asset files into the databases directory. Emoticon data then loads on a
 * background thread, and the Gotye messaging API starts last. The rest of the class is
 * process-wide static state that screens share through getters and setters, with location fields
 * filled by the listener callback. Screens registered through addActivity are finished together
 * when exit() ends the process.
 */
package com.dalravo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.res.Resources;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.frame.utils.Utils;
import com.frame.utils.face.FaceConversionUtil;
import com.gotye.api.GotyeAPI;
import com.dalravo.frame.bean.PersonInfo;
import com.dalravo.frame.database.AreaInfoLiteHelper;
import com.dalravo.frame.database.AreaLiteHelper;
import com.dalravo.frame.database.ClockInfoAllLiteHelper;
import com.dalravo.frame.database.ClockInfoLiteHelper;
import com.dalravo.frame.database.MyCityLiteHelper;
import com.dalravo.frame.database.PersonInfoLiteHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	// Gotye 服务
	protected GotyeAPI apiist;
	
	/**
	 * Assigned in onCreate; getInstance hands it out to code without a Context.
	 */
	private static MyApplication mInstance = null;
	private static int statusBarHeight;	//系统栏高度
	private static int staticwidth;	//最大图片的宽高
	private static int staticheight;
	/**
	 * The setter stores the caller's array itself, so later changes to that array show through
	 * getImageUrls.
	 */
	private static String[] imageUrls;//班级相册设为全局
	private static int pagerPosition = 0;	//全局图片位置
	private static boolean refresh = false;	//大图删除后没有图片时回到上一个界面
	private static boolean runthread = false;//是否启动摇点赞长连接
	private static int isclick = 0;	//是否点击确定按钮按钮 0未点击 1点击 发表时候需要
	private static boolean isonclick = false;	//是否点击发表按钮 防止重复点击
	public static boolean isRamdomAppFlag = true;
	/**
	 * isLogined() returns this flag only after the stored person record passes its checks.
	 */
	public static boolean isLogined = false;	//是否已经登录
	public static String messagelogin = "登陆不成功请重试";
	public static String message = "暂无数据，请重试";
	public static String messagenet = "亲，网络不给力啊!";
	public static String ACTION_NAME = "发送广播";
	public static String ACTION_DIANZAN = "点赞广播";
	public static String ACTION_HUIFU = "回复广播";
	public static String ACTION_TOUXIANG = "头像广播";
	public static String ACTION_MORE = "更多回复广播";
	public static String ACTION_DETAIL = "详情广播";
	public static String ACTION_DEL = "删除广播";
	public static String ACTION_FREASH = "刷新广播";
	
	public static String ACTION_OTHERTOUXIANG = "个人信息头像广播";
	public static String ACTION_OTHERDIANZAN = "个人信息点赞广播";
	public static String ACTION_OTHERHUIFU = "个人信息回复广播";
	public static String ACTION_OTHERMORE = "个人信息更多回复广播";
	public static String ACTION_OTHERDETAIL = "个人信息详情广播";
	public static String ACTION_CLASSROOMDETAIL = "同步课堂广播";
	
	public static String ACTION_RELATION = "小孩性别广播";
	public static String ACTION_FUNCTIONREFRESH = "活动刷新广播";
	public static String ACTION_FUNCTIONDIALOG = "活动评论刷新广播";
	public static String ACTION_REFRESH = "图片刷新广播";
	private static String choose_tag;	//活动广播标签
	private static boolean isfristlogin = true;  //登陆给出定位状态
	private static String choose_id; //保存登陆时选择的小孩ID
	private static String clockname;	//签到班级名称
	private static boolean needrefresh = false;	//是否需要刷新
	private static String loginstate;	//小孩状态
	private static int playPos = 0;	//播放音频位置
	private static String CityName;
	private static String latitude;
	/**
	 * Rebuilt from each location callback, replacing the previous fix.
	 */
	public static MyLocationData locData;	//定位上传经纬度
	private static String longitude;
	private static boolean firstrefresh;
	private static boolean functionrefresh;//控制活动刷新
	private static boolean sharerefresh;//控制分享刷新
	//百度地图定位
	public TextView AddrCity;
	public TextView logMsg;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public  TextView trigger, exit;
	// 震动
	public Vibrator mVibrator;
	//声明数据库辅助管理对象
	public static MyCityLiteHelper cityLiteHelper;	//所有城市名称等信息
	public static AreaLiteHelper areaLiteHelper;	//次城市中某个市的区域名称等信息
	public static AreaInfoLiteHelper areaInfoLiteHelper;	//区域中学校数和班级数
	public static PersonInfoLiteHelper personInfoLiteHelper;	//个人信息
	public static ClockInfoLiteHelper clockInfoLiteHelper;	//签到信息
	public static ClockInfoAllLiteHelper clockInfoAllLiteHelper;	//签到所有信息
	
	/**
	 * exit() finishes every non-null Activity added here through addActivity.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs before the LocationClient is built, so the map SDK is initialised ahead of any
		// location or map object.
		SDKInitializer.initialize(this);
		// The listener is registered here, but the client is not started; logMsg stops it after
		// the first usable city.
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数

		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		// Set before the database helpers are built, so code reached from their construction can
		// already use getInstance.
		mInstance = this;
		///////////////////////////////////数据库创建///////////////////////////////////////
		cityLiteHelper = new MyCityLiteHelper(this);
		areaLiteHelper = new AreaLiteHelper(this);	//区域信息
		personInfoLiteHelper = new PersonInfoLiteHelper(this);
		clockInfoLiteHelper = new ClockInfoLiteHelper(this);
		areaInfoLiteHelper = new AreaInfoLiteHelper(this);
		clockInfoAllLiteHelper = new ClockInfoAllLiteHelper(this);
		//拷贝数据库
		CopyDataBase();
		//加载表情
				  new Thread(new Runnable() {
			       @Override
			       public void run(){
			    	   FaceConversionUtil.getInstance().getFileText(MyApplication.this);
			       }
			   }).start();
		//Gotye 服务
		initGotye();

	}
	
	/**
	 * 初始化 Gotye 服务
	 */
	private void initGotye() {
        // Order matters: init with the application first, then speech recognition, then offline
        // message delivery.
        apiist = GotyeAPI.getInstance();
        apiist.init(MyApplication.this, "YOUR_GOTYE_APP_KEY");
        apiist.initIflySpeechRecognition();
        apiist.beginReceiveOfflineMessage();
	}

	/**
	 * 拷贝数据库
	 */
	@SuppressLint("SdCardPath")
	public void CopyDataBase(){
		//将assets中的文件复制到databases目录
		String dbPath = getDatabasePath("citychina.db").getParent()+"/";
		String dbFilePath1 = "citychina.db";   //assets中的文件名
		String dbFilePath2 = "area.db";   //assets中的文件名
		String dbFilePath3 = "areaall.db";   //assets中的文件名
		String dbFilePath4 = "1.png";   //assets中的文件名
		
		//若databases目录不存在
		File file = new File(dbPath);
		     // mkdir creates one level only, relying on the app's data directory already existing.
		     if (!file.exists()){
		       //则创建databases目录
		           file.mkdir();
		     }   
		//从assets中复制尚不存在的文件
		writeFile(getResources(), dbPath, dbFilePath1);
		writeFile(getResources(), dbPath, dbFilePath2);
		writeFile(getResources(), dbPath, dbFilePath3);
		writeFile(getResources(), dbPath, dbFilePath4);
		}
	
	/**
	 * 从assets目录下拷贝文件
	 */
	public static void writeFile(final Resources resources, String path,final String fileName){
    	  final String paths = path+fileName;
          final File file = new File(paths);
       	  // Each asset is copied only when its target file is absent, so a file already on disk is
       	  // never replaced; a copy that fails midway is deleted, so the next start copies it again.
       	  // The copy runs on its own thread, so the caller returns before the bytes are written.
       	  if(!file.exists()){
       		  new Thread(new Runnable() {
 				
 				@Override
 				public void run() {
 					 DataInputStream is = null;
 					 FileOutputStream fs = null;
 					 boolean created = false;
 					try {
 						// 读取assets中的fileName文件
 						is = new DataInputStream(resources.getAssets().open(fileName));
 						
 						 // createNewFile returns false if the file appeared since the exists()
 						 // check; nothing is written then, and the input is still closed below.
 						 if(file.createNewFile()){
 					          created = true;
 					          fs = new FileOutputStream(paths);    
 					          // read returns -1 at the end of the asset. A 25,000-byte asset is
 					          // written in chunks of 10240, 10240 and 4520 bytes.
 					          byte[] buffer = new byte[10240];    
 					          int count = 0;    
 					          while ((count = is.read(buffer)) != -1) {    
 					              fs.write(buffer, 0, count);    
 					          }
 					          fs.close();
 					          // Cleared only after the stream closes without error, so the cleanup
 					          // below deletes only a partly written file.
 					          created = false;
 					      }
 					} catch (FileNotFoundException e) {
 						e.printStackTrace();
 					} catch (IOException e) {
 						e.printStackTrace();
 					} finally {
 						try {
 							if (fs != null) fs.close();
 						} catch (IOException e) {
 							e.printStackTrace();
 						}
 						try {
 							if (is != null) is.close();
 						} catch (IOException e) {
 							e.printStackTrace();
 						}
 						// 拷贝未完成时删除残留文件，下次启动重新拷贝
 						if (created) {
 							file.delete();
 						}
 					}   
 					
 				}
 			}).start();
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	 public class MyLocationListener implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            StringBuffer sb = new StringBuffer( 256 );
	            // Only GPS and network fixes add the city. Any other type leaves the buffer empty,
	            // so logMsg receives "" and ignores it.
	            if (location.getLocType() == BDLocation.TypeGpsLocation){
	            	 sb.append(location.getCity());
	            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
	            	 sb.append(location.getCity());
	            }
	            logMsg(sb.toString());
	            //经纬度上传
	            setLatitude(location.getLatitude()+"");
	            setLongitude(location.getLongitude()+"");
	            
	            // Accuracy comes from the fix radius, while direction is the constant 100 whatever
	            // the device heading.
	            locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				
	        }
	    }
	/**
	 * 定位SDK显示所在城市
	 */
	 public void logMsg(String string) {
		 try {
			if(AddrCity!=null){
					 if(string!=null&&!string.toString().trim().equals("")&&!string.toString().trim().equals("null")){
						 setCityName(string);
						 AddrCity.setText(string);
						 // Stopping here means later fixes stop arriving until the client is
						 // started again.
						 mLocationClient.stop();
					 }
		 		}
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
	}
	/**
	 * 判断是否登陆
	 */
	 public boolean isLogined() {
		 if(personInfoLiteHelper.GetInfo()==null||Utils.isNULL(((PersonInfo) personInfoLiteHelper.getArrayList().get(0)).uid)){
			 return false;
		 }
		return isLogined;
	 	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	/**
	 * Logs out of Gotye, restarts offline message reception, then finishes each registered
	 * Activity.
	 */
	public void exit() {
		apiist.logout();
		apiist.beginReceiveOfflineMessage();
		try{
			for (Activity activity : mList) {
				if (activity != null){
					activity.finish();}}
		}catch(Exception e){
		e.printStackTrace();
		}finally{
			// In finally, so the process exits even if finishing an Activity throws.
			System.exit(0);
		}
	}

	// 低内存的时候回收内存
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the JVM to collect; a collection is not guaranteed.
		System.gc();
	}

	public static MyApplication getInstance() {
		// Normally holds the instance set in onCreate; if still null, a plain instance is made
		// with new.
		if (mInstance == null) {
			mInstance = new MyApplication();
		}
		return mInstance;
	}

	public static String getLoginstate() {
		return loginstate;
	}

	public static void setLoginstate(String loginstates) {
		loginstate = loginstates;
	}
	/**
	 * Stores the number as decimal text, so 2 becomes "2" for getLoginstate.
	 */
	public static void setLoginstate(int loginstates) {
		loginstate = loginstates+"";
	}
	
	
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}
	public static void setStatusBarHeight(int heightm) {
		statusBarHeight = heightm;
	}
	
	public static int getStaticwidth() {
		return staticwidth;
	}

	public static void setStaticwidth(int staticwidths) {
		staticwidth= staticwidths;
	}
	public static int getStaticheight() {
		return staticheight;
	}
	public static void setStaticheight(int staticheights) {
		// Paired with setStaticwidth; both hold the largest picture size that screens share.
		staticheight = staticheights;
	}
	public static String[] getImageUrls() {
		return imageUrls;
	}
	public static void setImageUrls(String[] imageUrls) {
		MyApplication.imageUrls = imageUrls;
	}
	
	public static int getPagerPosition() {
		return pagerPosition;
	}
	
	/**
	 * Shared so a full-size picture viewer can open at the index the album chose.
	 */
	public static void setPagerPosition(int pagerPositions) {
		pagerPosition = pagerPositions;
	}
	
	public static boolean isRefresh() {
		return refresh;
	}
	
	public static void setRefresh(boolean refreshs) {
		refresh = refreshs;
	}
	
	public static boolean isRunthread() {
		return runthread;
	}
	
	/**
	 * Set by screens that start a like connection; nothing in this class reads it.
	 */
	public static void setRunthread(boolean runthreads) {
		runthread = runthreads;
	}
	
	public static int getIsclick() {
		return isclick;
	}
	
	public static void setIsclick(int isclicks) {
		isclick = isclicks;
	}
	
	public static boolean isIsonclick() {
		return isonclick;
	}
	
	public static void setIsonclick(boolean isonclicks) {
		// Set true when posting begins so a second tap can be refused.
		isonclick = isonclicks;
	}
	
	
	public static String getChoose_tag() {
		return choose_tag;
	}
	
	public static void setChoose_tag(String choose_tags) {
		choose_tag = choose_tags;
	}

	public static boolean isIsfristlogin() {
		return isfristlogin;
	}

	/**
	 * Starts true, so the first login reports location state until a screen clears it.
	 */
	public static void setIsfristlogin(boolean isfristlogins) {
		isfristlogin = isfristlogins;
	}
	
	public static String getChoose_id() {
		return choose_id;
	}

	public static void setChoose_id(String choose_ids) {
		choose_id = choose_ids;
	}
	
	public static String getClockname() {
		return clockname;
	}

	public static void setClockname(String clocknames) {
		clockname = clocknames;
	}
	
	public static boolean isNeedrefresh() {
		return needrefresh;
	}

	public static void setNeedrefresh(boolean needrefreshs) {
		// Defaults false until a screen asks others to refresh.
		needrefresh = needrefreshs;
	}
	public static int getPlayPos() {
		return playPos;
	}

	public static void setPlayPos(int playPoss) {
		// Holds the audio position between screens; starts at 0.
		playPos = playPoss;
	}
	public static String getCityName() {
		return CityName;
	}

	public static void setCityName(String cityNamess) {
		// Also written by logMsg when the location SDK reports a usable city.
		CityName = cityNamess;
	}
	public static String getLatitude() {
		return latitude;
	}

	public static void setLatitude(String latitudes) {
		// Overwritten by the location listener on every fix, including fixes that gave no city.
		latitude = latitudes;
	}
	public static String getLongitude() {
		return longitude;
	}

	public static void setLongitude(String longitudes) {
		// Set alongside latitude in each location callback, so the pair comes from the same fix.
		longitude = longitudes;
	}
	public static boolean isFirstrefresh() {
		return firstrefresh;
	}

	public static void setFirstrefresh(boolean firstrefreshs) {
		// Defaults false, like the other refresh flags below.
		firstrefresh = firstrefreshs;
	}
	public static boolean isFunctionrefresh() {
		return functionrefresh;
	}

	public static void setFunctionrefresh(boolean functionrefreshs) {
		// Signals the activity list to reload.
		functionrefresh = functionrefreshs;
	}
	public static boolean isSharerefresh() {
		return sharerefresh;
	}

	public static void setSharerefresh(boolean sharerefreshs) {
		// Signals the share list to reload.
		sharerefresh = sharerefreshs;
	}
	
}
