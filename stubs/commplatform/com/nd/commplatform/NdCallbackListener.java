/*
 * Stand-in for the platform SDK com.nd.commplatform, which is not available here (see NdCommplatform).
 * The listener that the SDK answers an asynchronous request through.
 */
package com.nd.commplatform;

public interface NdCallbackListener<T> {
	void callback(int code, T result);
}
