/*
 * Bridges Java and a native game engine. Static native methods carry engine lifecycle, frame,
 * text-input and gesture calls into native code, while the static do-methods forward requests to
 * the platform library, the stored activity, or the OS. The only shared state is the static
 * activity reference. Focus and URL requests do nothing until setActivityMain has been called with
 * an activity.
 */
package com.tq.impt;

import com.tq.env.ActivityMain;
import com.tq.env.NDCommplatformLib;

public class RelayNative {
	/* 活动主类 */
	private static ActivityMain mActivityMain = null;
	
	public static void setActivityMain(ActivityMain activityMain){
		// One activity serves all callers; a later call replaces it, and passing null turns focus
		// and URL handling off again.
		mActivityMain = activityMain;
	}
	
	/** 初始化游戏 */
	public static native int InitEngine(int nWidth, int nHeight, int nFrameRate, boolean bUseExtendedStencil, String strResPath, String strRecordPath, String strSoPath);
	/** 结束游戏 */
	public static native void DestroyEngine();
	/** 获取帧间隔 */
	public static native int GetFrameInterval();
	/** 获取最大帧率 */
	public static native int GetMaxFrameRate();
	/** 处理游戏主流程 */
	public static native void Process();
	/** 重设游戏窗口大小 */
	public static native void Resize(int nWidth, int nHeight);
	/** 游戏渲染 */
	public static native void Render();
	
	/** 进入平台中心 */
	public static void doEnterPlatform(int nFlag){
		NDCommplatformLib.enter(nFlag);
	}
	
	/** 登录 */
	public static void doLogin(){
		NDCommplatformLib.login();
	}
	
	/** 游戏登录返回  */
    public native static void OnLogin(int result, String userid);
    
    /** 通知登出 */
    public native static void OnLogout();
	
	/** 登出 */
	public static void doLogout(){
		NDCommplatformLib.logout();
		// Runs right after the platform logout call, so the native side hears of the logout in the
		// same call.
		OnLogout();
	}
	
	/** 退出 */
	public static void doExit(){
		// Ends the current process at once; DestroyEngine is not called here.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/** 充值 */
	public static void doProcPay(String strText){
		NDCommplatformLib.pay(strText);
	}
	
	/** 输入框焦点变化 */
	public static void doEditFocusChg(String sDef, int maxLen, int ntype, int flag){
		if(mActivityMain != null ){
			// Any nonzero flag gives focus with the default text, maximum length and type; zero
			// releases focus.
			if(flag != 0)
				mActivityMain.doSetFocus(sDef, maxLen, ntype);
			else
				mActivityMain.doReleaseFocus();
		}
	}
	
	/** 输入框位置与大小变化（不做处理） */
	public static void doEditChgPos(int l, int t, int w, int h){
	}
	
	/** 打开网址 */
	public static void doOpenURL(String sUrl){
		if( mActivityMain != null )
			mActivityMain.doOpenURL(sUrl);
	}
	
	/** 输入框文字 */
	public native static void OnInputString(String s);
	
	/** 自动更新信息 */
	public native static void OnAutoPatch(int inewVersion);
	
	/** 手势输入 */
	public native static void OnScale(float focusX, float focusY, long lDownTime, long lEventTime, float currentSpan);
	/**
	 * Each gesture call passes the pointer id, coordinates, and down and event times; the boolean
	 * versions return what the native side reports.
	 */
	public native static void OnLongPress(int nPointerId, float fX, float fY, long lDownTime, long lEventTime);
	public native static boolean OnTouchEvent(int nPointerId, float fX, float fY, long lDownTime, long lEventTime);
	public native static boolean OnSingleTap(int nPointerId, float fX, float fY, long lDownTime, long lEventTime);
	public native static boolean OnDoubleTap(int nPointerId, float fX, float fY, long lDownTime, long lEventTime);
	/**
	 * Fling carries both pointers' data plus the X and Y velocities.
	 */
	public native static boolean OnFling(int nPointerId1, float fX1, float fY1, long lDownTime1, long lEventTime1, int nPointerId2, float fX2, float fY2, long lDownTime2, long lEventTime2, float fVelocityX, float fVelocityY);
}
