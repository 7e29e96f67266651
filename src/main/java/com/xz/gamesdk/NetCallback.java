/*
 * Result hooks for one network request: the parsed response, a failure code and message, or the
 * exception thrown; the shown callers pass exceptions on to onFail with code -1.
 */
package com.xz.gamesdk;

import com.xz.gamesdk.bean.ResponseBean;

/**
 * 网络请求回调
 */
public interface NetCallback {

    void onSuccess(ResponseBean response);

    void onFail(int code, String msg);

    void onError(Exception e);
}
