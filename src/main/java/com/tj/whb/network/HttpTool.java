/*
 * Sends POST requests through one HttpUtils shared by the whole app, with three overloads that
 * differ in how they show progress and report failure. Each overload makes a SpotsDialog, shows it
 * when the request starts, and dismisses it on success, failure or cancellation. On success it
 * passes the response text to the caller's callback. The first overload always shows the dialog
 * and only toasts on failure. The second makes the dialog and toast optional. The third hands
 * failures back to the caller.
 */
package com.tj.whb.network;

import android.app.AlertDialog;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.loaddialog.SpotsDialog;
import com.tj.whb.utils.ToastUtil;

/**
 * 网络工具类
 */
public class HttpTool {
    /**
     * Read once when the class first loads, so the application instance must already hold its
     * HttpUtils by then; every request reuses this one object.
     */
    private static HttpUtils httpUtils = WHBApplication.getmInstance().getHttpUtils();

    /**
     * 封装发起网络请求代码：
     * context上下文对象
     * params请求参数的封装
     * url 请求链接
     * imp 请求结果通过接口形式返回
     */
    public static void requestData(final Context context, RequestParams params, String url, final HttpDataImp imp) {
        // A new dialog is made per request and bound to the given context, so that context must be
        // able to host a dialog, such as an Activity.
        final AlertDialog dialog = new SpotsDialog(context);
        // Tapping outside does not close the dialog; it is closed by the request callbacks below.
        dialog.setCanceledOnTouchOutside(
                false);
        // The callbacks below tie the dialog's life to the request: shown in onStart, dismissed in
        // each of the three ending callbacks.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                dialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                // The caller's callback is not invoked on failure here, so the toast is the only
                // sign that the request failed.
                ToastUtil.showToast(context, "亲~您的网络状态不给力哦！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // The response body arrives as a String, because the callback is typed
                // RequestCallBack<String>.
                imp.onSuccess(responseInfo.result);
            }
        });
    }

    /**
     * 封装发起对外暴露的网络请求：需要给定一个boolean值
     * context上下文对象
     * params请求参数的封装
     * url 请求链接
     * imp 请求结果通过接口形式返回
     */
    public static void requestData(final Context context, RequestParams params, String url, final HttpDataImp imp
            , final boolean showDialog) {
        // The dialog is built even when showDialog is false; in that case it is simply never shown
        // or dismissed.
        final AlertDialog dialog = new SpotsDialog(context);
        dialog.setCanceledOnTouchOutside(
                false);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                if (showDialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showDialog) {
                    dialog.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // With showDialog false, a failure produces nothing at all: no dialog change, no
                // toast, and no call to imp.
                if (showDialog) {
                    dialog.dismiss();
                    ToastUtil.showToast(context, "亲~您的网络状态不给力哦！");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (showDialog) {
                    dialog.dismiss();
                }
                // Success is delivered whether or not the dialog was shown.
                imp.onSuccess(responseInfo.result);
            }
        });
    }

    /**
     * 封装发起对外暴露的网络请求：需要给定一个boolean值,与上面的方法重载,返回处理有所不同！
     * context上下文对象
     * params请求参数的封装
     * url 请求链接
     * imp 请求结果通过接口形式返回
     */
    public static void requestData(final Context context, RequestParams params, String url, final
    HttpCallBackImp imp
            , final boolean showDialog) {
        // Same flow as the overload above, except that failures go to the caller instead of a
        // toast.
        final AlertDialog dialog = new SpotsDialog(context);
        dialog.setCanceledOnTouchOutside(
                false);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                if (showDialog) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showDialog) {
                    dialog.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (showDialog) {
                    dialog.dismiss();
                }
                // The xUtils exception and its message are passed through unchanged, whatever the
                // value of showDialog.
                imp.onFailure(e, s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (showDialog) {
                    dialog.dismiss();
                }
                imp.onSuccess(responseInfo.result);
            }
        });
    }

}
