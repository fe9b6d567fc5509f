/*
 * A callback base with empty defaults, so subclasses override only the outcome they need.
 */
package com.ralrabex.http.responsehandler;

/**
 * 请求结果回调，在主线程执行
 */
public class ResponseResultHandler<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
