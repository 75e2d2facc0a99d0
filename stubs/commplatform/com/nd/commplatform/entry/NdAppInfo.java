/*
 * Stand-in for the platform SDK com.nd.commplatform, which is not available here (see NdCommplatform).
 * What the game tells the SDK about itself when it initialises it.
 */
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	private Context mCtx;
	private int mAppId;
	private String mAppKey;

	public void setCtx(Context ctx) { mCtx = ctx; }
	public void setAppId(int appId) { mAppId = appId; }
	public void setAppKey(String appKey) { mAppKey = appKey; }

	public int getAppId() { return mAppId; }
	public String getAppKey() { return mAppKey; }
}
