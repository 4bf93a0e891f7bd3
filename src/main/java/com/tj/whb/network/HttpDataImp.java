/*
 * Receives only the response text of a successful request.
 */
package com.tj.whb.network;

/**
 * 封装网络数据的回调
 */
public interface HttpDataImp {
    void onSuccess(String result);
}
