/*
 * Stand-in for the platform SDK com.nd.commplatform, which is not available here (see NdCommplatform).
 * The SDK's sign-in listener.
 */
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		/** code 0: signed in; -12: the user cancelled; any other: the sign-in failed. */
		void finishLoginProcess(int code);
	}
}
