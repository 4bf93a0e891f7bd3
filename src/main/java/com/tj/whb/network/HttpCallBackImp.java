/*
 * Receives either a request's response text or its HTTP failure and message.
 */
package com.tj.whb.network;

import com.lidroid.xutils.exception.HttpException;

public interface HttpCallBackImp {
    void onSuccess(String result);

    void onFailure(HttpException e, String result);
}
