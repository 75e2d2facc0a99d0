/*
 * Wraps the NdCommplatform SDK in static calls. Each returns -1 when no activity is set and 0 once
 * the work has been started. initSDK needs APP_ID, APP_KEY and the activity set beforehand; it
 * starts the SDK and an asynchronous version check. login is coordinated with that check through
 * three flags. The UI calls are posted to the main looper, except enter, which runs on a new
 * thread.
 */
package com.tq.env;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.tq.impt.RelayNative;

import java.util.UUID;

public class NDCommplatformLib {
	
	public static int APP_ID = 0;
	public static String APP_KEY = "" ;
	
	/**
	 * bNeedLogin records a login requested before the check finished. bCheckVersion turns true
	 * once the check succeeds. bCheckFailed makes the next login run initSDK again.
	 */
	public static boolean bNeedLogin = false;
	public static boolean bCheckVersion = false;
	public static boolean bCheckFailed = false;
	
	static Activity sContext = null;
	
	public static void setCurrentActivity(Activity aActivity){
		sContext = aActivity;
	}
	
	public static void initSDK(){
		NdAppInfo appInfo =new NdAppInfo();
		appInfo.setCtx(sContext);
		appInfo.setAppId(APP_ID);
		appInfo.setAppKey(APP_KEY);

		// 初始化SDK。此行代码必须加载程序入口处
		NdCommplatform.getInstance().initial(0, appInfo);
		
		//per 版本更新,应用程序应该在启动的时候异步检查游戏版本更新，具体如下
		NdCallbackListener<Integer> callback = new NdCallbackListener<Integer>(){
			// Code 0 means the check completed. Any result then hits the default branch, which
			// marks the check done and runs a deferred login if one was requested.
			public void callback(int code, Integer result){
				if(code==0){
					switch (result){//result是检测版本更新后的结果
					default:
						bCheckVersion = true;
						if( bNeedLogin )
						{
							bNeedLogin = false;
							NDCommplatformLib.login();
						}
						break;
					}
				} else {
					// 网络异常或者服务端出错
					// The next login checks again.
					bCheckFailed = true;
					// On failure bCheckVersion stays false, so later logins keep deferring until a
					// retry succeeds.
					Toast.makeText(sContext, "网络异常或者服务端出错", Toast.LENGTH_LONG).show();
				}
			}
		};
		NdCommplatform.getInstance().ndAppVersionUpdate(sContext, callback);
	}
	
	public static boolean isLogined(){
		return sContext==null?false:NdCommplatform.getInstance().isLogined();
	}
	
	/**
	 * Example: a login before the check ends sets bNeedLogin and returns -1. When the callback
	 * reports success, it calls login again, and that call posts the real login.
	 */
	public static int login() {
		if(sContext==null)
		{
			return -1;
		}
		else
		{
			// if not check version yet, then make a need login flag.
			if( !bCheckVersion )
			{
				bNeedLogin = true;
				if( bCheckFailed )
				{
					bCheckFailed = false;
					// Starts the whole SDK initialisation and version check again. Its callback
					// then completes the login that was just deferred.
					initSDK();
				}
				return -1;
			}
			// else 界面化处理
			else
			{
				// 1. Handler || Runnable
				final Handler  handler = new Handler(Looper.getMainLooper());

				// 2. Login
				handler.post( new Runnable() 
				{	
					@Override
					public void run() 
					{
						final NdCommplatform platform = NdCommplatform.getInstance();
						// When a session already exists, the current user is reported straight
						// away with no login screen.
						if(false==platform.isLogined()) 
						{
							platform.ndLogin(sContext, new NdMiscCallbackListener.OnLoginProcessListener()
							{
								@Override
								public void finishLoginProcess(int code) 
								{
									switch (code) 
									{
									case 0:    // login succeeded
										String strUin = platform.getLoginUin();
										RelayNative.OnLogin(0, strUin);
										break;
									case -12:    // login cancelled by the user
										// Any other failure code only shows a toast and leaves the
										// game running.
										RelayNative.doExit();
										break;
									default:
										Toast.makeText(sContext, "登录失败", Toast.LENGTH_LONG).show();
										break;
									}
								}
									
							});
						}
						else
						{
							RelayNative.OnLogin(0, platform.getLoginUin());
						}
					}
				});
			}
			
			return 0;
		}
		
	}
	
	public static int logout() {
		if(sContext==null)
		{
			return -1;
		}
		else
		{
			// 1. Handler || Runnable
			final Handler  handler = new Handler(Looper.getMainLooper());

			// 2. Logout
			handler.post( new Runnable() 
			{	
				@Override
				public void run() 
				{
					final NdCommplatform platform = NdCommplatform.getInstance();
					if(true==platform.isLogined()) 
					{
						//此处应设置游戏未登录的状态,否则下次调用ndLogin仍然会返回已登录的状态
						//注销当前帐号，并弹出帐号切换界面
						platform.ndLogout(1, sContext);
					}
				}
			});
			
			return 0;
		}
	}

	/**
	 * Each call gets a fresh random UUID as its order id. When no one is logged in, the payment
	 * starts only after a login that finishes with code 0.
	 */
	public static int pay(final String description) {
		if(sContext==null)
		{
			return -1;
		}
		else
		{
			// 1. Handler || Runnable
			final Handler  handler = new Handler(Looper.getMainLooper());

			// Obtained on the calling thread and captured by the runnable and the nested login
			// callback.
			final NdCommplatform platform = NdCommplatform.getInstance();
			// 2. Login
			handler.post( new Runnable() 
			{	
				@Override
				public void run() 
				{
					if(platform.isLogined()) 
					{
						platform.ndUniPayForCoin(UUID.randomUUID().toString(),
						0, description, sContext);
					}
					else
					{
						//导向登录界面,如果游戏有单独的登录界面或者调用 ndEnterPlatform(int cpId)方法进入91平台首页
				        platform.ndLogin(sContext, new NdMiscCallbackListener.OnLoginProcessListener() {					
							@Override
							public void finishLoginProcess(int code) {					
								if (code == 0) {
									//登陆成功，直接进行支付操作
									platform.ndUniPayForCoin(UUID.randomUUID().toString(), 0, description, sContext);
								}
							}
						});
					}
				}
			});
			
			return 0;
		}
	}
	
	/**
	 * Unlike the other calls, this runs on a new background thread instead of the main looper. A
	 * failed login simply does not open the platform screen.
	 */
	public static int enter(final int flag) {
		if(sContext==null)
		{
			return -1;
		}
		else
		{
			final NdCommplatform platform = NdCommplatform.getInstance();
			
			// 1. Handler || Runnable
			Thread mAuthThread = new Thread() {
				public void run() {
		            // 进入平台界面，必须要求用户登录
		            // 如果未登录，ndEnterPlatform将拉出登录界面要求登录，才能进入用户平台
		            // 否则直接进入用户平台
					if(platform.isLogined()) 
					{
						platform.ndEnterPlatform(flag, sContext);
					}
					else
					{
						//导向登录界面,如果游戏有单独的登录界面或者调用 ndEnterPlatform(int cpId)方法进入91平台首页
				        platform.ndLogin(sContext, new NdMiscCallbackListener.OnLoginProcessListener() {					
							@Override
							public void finishLoginProcess(int code) {					
								if (code == 0) {
									//登陆成功，直接进入平台
									platform.ndEnterPlatform(flag, sContext);
								}
							}
						});
					}
				}
		    };

		    mAuthThread.start();
		    
			return 0;
		}
	}
	
}
