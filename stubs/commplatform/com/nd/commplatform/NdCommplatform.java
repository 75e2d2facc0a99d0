/*
 * Stand-in for the platform SDK com.nd.commplatform, a sign-in and billing service that is not
 * available here. It signs users in on this machine alone, charges nothing and answers every payment
 * unpaid. Like the SDK, it answers the version check and the sign-in through the main looper.
 * The version check passes and sign-in succeeds unless a test sets another code.
 */
package com.nd.commplatform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.entry.NdAppInfo;

public class NdCommplatform {
	/** What ndUniPayForCoin answers: nothing was paid. */
	public static final int PAY_UNPAID = -1;
	/** The version check's result: no newer version. */
	public static final int VERSION_NO_UPDATE = 0;

	private static final NdCommplatform sInstance = new NdCommplatform();

	private NdAppInfo mAppInfo;
	private volatile int mVersionCheckCode = 0;
	private volatile int mLoginCode = 0;
	private volatile boolean mLogined = false;
	private volatile String mLoginUin = null;
	private int mUinSequence = 0;
	private volatile int mLogoutFlag = -1;
	private volatile String mLastOrderId = null;
	private volatile String mLastPayDescription = null;
	private volatile int mPlatformFlag = -1;

	public static NdCommplatform getInstance() {
		return sInstance;
	}

	public void initial(int flags, NdAppInfo appInfo) {
		mAppInfo = appInfo;
	}

	public void ndAppVersionUpdate(Context ctx, final NdCallbackListener<Integer> callback) {
		final int code = mVersionCheckCode;
		post(() -> callback.callback(code, VERSION_NO_UPDATE));
	}

	public boolean isLogined() {
		return mLogined;
	}

	public void ndLogin(Context ctx, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final int code = mLoginCode;
		post(() -> {
			if (code == 0) {
				mLoginUin = String.valueOf(10000 + ++mUinSequence);
				mLogined = true;
			}
			listener.finishLoginProcess(code);
		});
	}

	public String getLoginUin() {
		return mLoginUin;
	}

	public void ndLogout(int flag, Context ctx) {
		mLogoutFlag = flag;
		mLogined = false;
		mLoginUin = null;
	}

	/** Charges nothing: keeps the order and answers PAY_UNPAID. */
	public int ndUniPayForCoin(String orderId, int coins, String description, Context ctx) {
		mLastOrderId = orderId;
		mLastPayDescription = description;
		return PAY_UNPAID;
	}

	public void ndEnterPlatform(int flag, Context ctx) {
		mPlatformFlag = flag;
	}

	/** For tests: signed out, both codes 0 and nothing kept. */
	public void reset() {
		mVersionCheckCode = mLoginCode = 0;
		mLogined = false;
		mLoginUin = mLastOrderId = mLastPayDescription = null;
		mLogoutFlag = mPlatformFlag = -1;
	}

	/** For tests: the code that the next version checks answer with. */
	public void setVersionCheckCode(int code) { mVersionCheckCode = code; }
	/** For tests: the code that the next sign-ins answer with (-12: cancelled). */
	public void setLoginCode(int code) { mLoginCode = code; }

	public NdAppInfo getAppInfo() { return mAppInfo; }
	public int getLogoutFlag() { return mLogoutFlag; }
	public String getLastOrderId() { return mLastOrderId; }
	public String getLastPayDescription() { return mLastPayDescription; }
	public int getPlatformFlag() { return mPlatformFlag; }

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
