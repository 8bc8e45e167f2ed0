/*
 * A settings screen that lays out its rows, opens a password change screen, and offers two
 * confirmation dialogs: one clears the WebView databases, the image cache and the app cache
 * directory, the other logs out or exits. onCreate must bind the views in findid before dipinit,
 * init and clickinit touch them, or those fields are still null. The SharedPreferences field is
 * loaded only in onResume, which runs before any click can reach exitLogin. Every click handler
 * and dialog button first checks Utils.isFastDoubleClick and ignores rapid repeats.
 */
package com.dalravo.ui.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.MyDialog;
import com.frame.utils.Utils;
import com.dalravo.MyApplication;
import com.dalravo.R;
import com.dalravo.ui.LoginActivity;
import com.dalravo.ui.TongjiActivity;

import java.io.File;
import java.lang.reflect.Method;

public class SetupActivity extends TongjiActivity {
	private Button setupBackButton;
	private TextView setupHeadText,setupLogoutButton;
	private LinearLayout setupBackLinear,setupTopLinear,setupBottomLinear,setupNotificationLinear,
		setupCommonLinear,setupAboutLinear;
	private View setupBottomLine,setupTopLine,setupBottonTopLine;
	private TextView setupPasswordTextview,setupNotificationTextview,setupAboutTextview,setupCommonTextview;
	private ImageView setupPasswordArrow,setupNotificationArrow,setupCommonArrow,setupAboutArrow;
	/**
	 * Assigned in onResume rather than onCreate, so it is reloaded each time the screen returns to
	 * the foreground.
	 */
	private SharedPreferences userSetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);
		sizeUtils.initSetup();
		findid();
		dipinit();
		init();
		clickinit();
	}
	private void findid(){
		setupHeadText = (TextView)findViewById(R.id.setup_head_text);
		setupBackButton = (Button)findViewById(R.id.setup_back_button);
		setupBackLinear = (LinearLayout)findViewById(R.id.setup_back_linear);
		setupLogoutButton = (TextView)findViewById(R.id.setup_logout_button);
		setupTopLinear = (LinearLayout)findViewById(R.id.setup_top_linear);
		setupBottomLinear = (LinearLayout)findViewById(R.id.setup_bottom_linear);
		setupNotificationLinear = (LinearLayout)findViewById(R.id.setup_notification_linear);
		setupCommonLinear = (LinearLayout)findViewById(R.id.setup_common_linear);
		setupAboutLinear = (LinearLayout)findViewById(R.id.setup_about_linear);
		setupPasswordTextview = (TextView)findViewById(R.id.setup_password_textview);
		setupNotificationTextview = (TextView)findViewById(R.id.setup_notification_textview);
		setupAboutTextview = (TextView)findViewById(R.id.setup_about_textview);
		setupCommonTextview = (TextView)findViewById(R.id.setup_common_textview);
		setupPasswordArrow = (ImageView)findViewById(R.id.setup_password_arrow);
		setupNotificationArrow = (ImageView)findViewById(R.id.setup_notification_arrow);
		setupCommonArrow = (ImageView)findViewById(R.id.setup_common_arrow);
		setupAboutArrow = (ImageView)findViewById(R.id.setup_about_arrow);
		setupTopLine = findViewById(R.id.setup_top_line);
		setupBottomLine = findViewById(R.id.setup_bottom_line);
		setupBottonTopLine = findViewById(R.id.setup_botton_top_line);
	}
	
	/**
	 * Applies sizes, text sizes, margins and padding through the inherited sizing helpers, so it
	 * needs findid to have run first.
	 */
	private void dipinit(){
		changdiptopxUtil.AdaptiveRelat(setupBackLinear, sizeUtils.btnLeftTopWidth, sizeUtils.btnLeftTopHeight);
		changdiptopxUtil.AdaptiveLinear(setupBackButton, sizeUtils.backWidth, sizeUtils.backHeight);
		changdiptopxUtil.AdaptiveText(setupHeadText, sizeUtils.Relative, sizeUtils.textsixteen,sizeUtils.MATCH,sizeUtils.headRelatHeight);
		
		changdiptopxUtil.AdaptiveView(setupTopLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.margintwentyfive, 0, 0);
		changdiptopxUtil.AdaptiveView(setupBottomLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.marginthirty, 0, 0);
		changdiptopxUtil.AdaptiveView(setupBottonTopLine, sizeUtils.Linear, sizeUtils.MATCH, sizeUtils.marginhalfone, 0, sizeUtils.marginthirty, 0, 0);
		changdiptopxUtil.AdaptiveText(setupLogoutButton, sizeUtils.Linear, sizeUtils.textsixteen,sizeUtils.MATCH,sizeUtils.setupLogoutButtonHeight);

		setupTopLinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.margintwenty), 0, 0, 0);
		setupBottomLinear.setPadding(changdiptopxUtil.dip2px(sizeUtils.margintwenty), 0, 0, 0);
		
		changdiptopxUtil.AdaptiveText(setupPasswordTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(setupNotificationTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(setupAboutTextview, sizeUtils.textfifteen);
		changdiptopxUtil.AdaptiveText(setupCommonTextview, sizeUtils.textfifteen);
		
		changdiptopxUtil.AdaptiveView(setupPasswordArrow, sizeUtils.Linear,sizeUtils.setupArrowWidth, sizeUtils.setupArrowHeight, sizeUtils.marginten,sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(setupNotificationArrow, sizeUtils.Linear,sizeUtils.setupArrowWidth, sizeUtils.setupArrowHeight, sizeUtils.marginten,sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(setupCommonArrow, sizeUtils.Linear,sizeUtils.setupArrowWidth, sizeUtils.setupArrowHeight, sizeUtils.marginten,sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
		changdiptopxUtil.AdaptiveView(setupAboutArrow, sizeUtils.Linear,sizeUtils.setupArrowWidth, sizeUtils.setupArrowHeight, sizeUtils.marginten,sizeUtils.marginten, sizeUtils.marginten, sizeUtils.marginten);
	}
	
	private void init(){
		// Asks the system for this package's size statistics when the screen opens; the same query
		// is repeated after the cache is cleared.
		getpkginfo("com.dalravo");
	}
	
	private void clickinit(){
		setupBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty branch swallows a second tap that Utils.isFastDoubleClick reports as
				// too quick; only a normal tap finishes the activity.
				if (Utils.isFastDoubleClick()) {
				} else {
					finish();
				}
			}
		});
		
		setupBackLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
				} else {
					finish();
				}
			}
		});
		
		setupLogoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
				} else {
					setupinit(v);
				}
			}
		});
		
		setupTopLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
				} else {
					startActivity(new Intent(SetupActivity.this,ChangePasswordActivity.class));
				}
			}
		});
		
		setupNotificationLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
				} else {
					
				}
			}
		});
		
		setupCommonLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
				} else {
					// The dialog is built against the tapped view v, and its buttons return false
					// on a fast double tap and true otherwise.
					final MyDialog myDialog = new MyDialog(SetupActivity.this, v);
					myDialog.setMessage("是否要清除手机中的缓存?")
							.setLeftButton("清除", new MyDialog.ButtonClickListener() {
								public boolean handleClick() {
									if (Utils.isFastDoubleClick()) {
										return false;
									} else {
										// Steps run in order: the two WebView databases, then the
										// image cache, then every file in the cache directory,
										// then a new size query so the reported size reflects the
										// cleanup.
										deleteDatabase("webview.db");
										deleteDatabase("webviewCache.db");
										// get手机cache目录下缓存图片
										imagebitmap.clearCache();
										// 清图片之外其他缓存
										clearCacheFolder(getCacheDir(),System.currentTimeMillis());
										getpkginfo("com.dalravo");
										return true;
									}
								}
							})
							.setRightButton("取消", new MyDialog.ButtonClickListener() {
								public boolean handleClick() {
									if (Utils.isFastDoubleClick()) {
										return false;
									} else {
										return true;
									}
								}
							}).show();
					// Set after show, so tapping outside the dialog dismisses it without running
					// either button.
					myDialog.setCanceledOnTouchOutside(true);
				}
			}
		});
		
		setupAboutLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick()) {
				} else {
					
				}
			}
		});
	}
	
	/**
	 * Bundle key under which the observer stores the PackageStats it receives.
	 */
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	/**
	 * Callback passed to getPackageSizeInfo; the package manager calls onGetStatsCompleted with
	 * the stats and a success flag once the size query ends.
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub{
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			PackageStats stats = (PackageStats) data.getParcelable(ATTR_PACKAGE_STATS);
		}
	};
	/**
	 * Looks up getPackageSizeInfo on the runtime class of the PackageManager by reflection and
	 * invokes it with a new observer; if the method cannot be found or the call throws, the
	 * exception is swallowed and nothing is reported.
	 */
	public void getpkginfo(String pkgName){
		PackageManager pm = getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
		} catch (Exception ex) {
		}
	}
	/**
	 * Recursively deletes every entry in dir whose lastModified is earlier than numDays, which the
	 * caller passes as System.currentTimeMillis(), so numDays acts as an absolute cutoff in
	 * milliseconds. Example: a file modified at 1000 with a cutoff of 2000 is deleted and counted,
	 * while one modified at 3000 survives.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		// A null or non-directory argument deletes nothing and returns 0.
		if (dir != null && dir.isDirectory()) {
			try {
				// If listFiles returns null, the loop throws, the catch below logs it, and the
				// count reached so far is returned.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Children of a subdirectory are removed first, because File.delete only
						// succeeds on an empty directory; the subdirectory itself is then tested
						// against the cutoff like any file.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						// Only successful deletions are counted; a file that cannot be deleted is
						// skipped silently.
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return deletedFiles;
	}
	/**
	 * Shows a three-button dialog: exit the app, cancel, or switch account.
	 */
	private void setupinit(View v){
		//在按钮控件上设置对话框页面
		final MyDialog myDialog = new MyDialog(SetupActivity.this, v);
		//设置对话框的显示内容
		myDialog.setMessage("您是否退出系统切换账号?");
		//设置左边的按钮以及事件
		myDialog.setLeftButton("退出", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				if (Utils.isFastDoubleClick()) {
					return false;
				} else {
					// Application exit runs before finish, and System.exit(0) then ends the
					// process, so the return below is reached only if the process is still
					// running.
					MyApplication.getInstance().exit();
					finish();
					System.exit(0);
					return true;
				}
			}
		});
		//设置右边的按钮以及事件
		myDialog.setRightButton("取消", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				if (Utils.isFastDoubleClick()) {
					return false;
				} else {
					return true;
				}
			}
		});
		myDialog.setMiddleButton("切换账号", new MyDialog.ButtonClickListener() {
			@Override
			public boolean handleClick() {
				if (Utils.isFastDoubleClick()) {
					return false;
				} else {
					exitLogin();
					return true;
				}
			}
		});
		//点击对话框外边的背景可取消对话框
		myDialog.show();
		// Set after show, so a tap outside the dialog closes it without acting.
		myDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Logs the user out for an account switch and opens the login screen.
	 */
	private void exitLogin() {
		MyApplication.isLogined = false;
		// commit writes the preference synchronously, so the stored "islogin" value of "1" is
		// saved before the login screen starts and the application exit runs.
		userSetting.edit().putString("islogin", "1").commit();
		// LoginActivity is started before finish and the application-wide exit, so the login
		// screen is already queued when the other activities close.
		startActivity(new Intent(SetupActivity.this, LoginActivity.class));
		finish();
		MyApplication.getInstance().exit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The sizing setup is repeated on every resume, and the preferences are loaded here so
		// userSetting is non-null before exitLogin can run.
		sizeUtils.initSetup();
		userSetting = getSharedPreferences("userSetting", MODE_PRIVATE);
	}
}
