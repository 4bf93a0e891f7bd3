/*
 * Shows the user's "my account" page: name, ID and avatar from the application's user info, plus
 * wallet figures fetched from the server and refreshed whenever an UpdateWalletEvent arrives on
 * EventBus. Tapping the avatar opens an album-or-camera dialog, then the system crop activity. The
 * cropped file is decoded, Base64-encoded and uploaded, and the new avatar is announced with a
 * ChangeHeadEvent. Two fields tie the steps together: uritempFile is set in startCrop and read by
 * the crop result and the upload callback, and notMention is filled by the wallet response and
 * later handed to the withdraw screen.
 */
package com.tj.whb.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tj.whb.activity.AboutWHBActivity;
import com.tj.whb.activity.AddressActivity;
import com.tj.whb.activity.AdviceActivity;
import com.tj.whb.activity.EmptyActivity;
import com.tj.whb.activity.LoginActivity;
import com.tj.whb.activity.R;
import com.tj.whb.activity.SettingActivity;
import com.tj.whb.activity.WithdraweActivity;
import com.tj.whb.app.Config;
import com.tj.whb.app.WHBApplication;
import com.tj.whb.bean.UserInfo;
import com.tj.whb.bean.Wallet;
import com.tj.whb.bean.WalletData;
import com.tj.whb.even.ChangeHeadEvent;
import com.tj.whb.even.UpdateWalletEvent;
import com.tj.whb.network.HttpDataImp;
import com.tj.whb.network.HttpTool;
import com.tj.whb.utils.Constant;
import com.tj.whb.utils.TipMaskUtils;
import com.tj.whb.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的微货帮
 */
public class MyWHBFragment extends Fragment implements View.OnClickListener {
    /**
     * Also serves as the SharedPreferences key that records whether the first-run tip mask has
     * already been shown.
     */
    private static final String TAG = "MyWHBFragment";
    /**
     * Host activity captured in onCreate; it is used for preferences, HTTP requests, starting
     * activities and finishing the screen on logout.
     */
    private Activity context;
    /**
     * Root view inflated once and kept, so later onCreateView calls return the same instance
     * instead of inflating again.
     */
    private View view;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_my_income;
    private TextView tv_residual;
    private TextView not_withdrawe;
    private TextView has_withdrawe;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Pending-withdrawal amount from the latest successful wallet response; it stays null until
     * one arrives and is passed unchanged to the withdraw screen.
     */
    private String notMention;
    private SharedPreferences sp;

    /* 请求识别码 */
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell album,
     * camera and crop results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int ALBUM_REQUEST_CODE = 1;
    /**
     * File URI the crop activity writes to. It is set in startCrop, and both the crop result
     * branch and UploadImgImp read it, so they depend on startCrop having run earlier in this
     * instance.
     */
    private Uri uritempFile;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Holds the tip-mask flag under TAG and the user sign that cancelLogin clears.
        sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        imageLoader = WHBApplication.getImageLoader();
        options = WHBApplication.getCircleOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment outlives its view hierarchy, the cached view is detached from its old
        // parent before reuse, because a View can have only one parent. initView is not run again,
        // so listeners and the EventBus registration are set up once per inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        } else {
            view = inflater.inflate(R.layout.fragment_my_whb, container, false);
            initView();
            // The tip mask appears only while the flag is unset. commit writes the flag
            // synchronously, so later inflations skip the mask.
            if (!sp.getBoolean(TAG, false)) {
                // The target ids, tip layouts and booleans are matched by index, so the three
                // arrays must stay the same length.
                int[] ids = {R.id.tv_withdrawe, R.id.tv_address};
                int[] layoutIds = {R.layout.info_up_withdrawe, R.layout.info_up_address};
                TipMaskUtils tipMaskUtils = new TipMaskUtils(context, R.id.tab_rb_4, ids, layoutIds, new boolean[]{true, true});
                tipMaskUtils.showTipMask();
                sp.edit().putBoolean(TAG, true).commit();
            }
            return view;
        }
    }

    /**
     * Every child of rl_deal and ll_action gets this fragment as its click listener, and onClick
     * tells them apart by id. Children whose ids have no case do nothing.
     */
    private void initView() {
        initUserInfo();
        RelativeLayout rl_deal = (RelativeLayout) view.findViewById(R.id.rl_deal);
        int childCount = rl_deal.getChildCount();
        for (int i = 0; i < childCount; i++) {
            rl_deal.getChildAt(i).setOnClickListener(this);
        }
        LinearLayout ll_action = (LinearLayout) view.findViewById(R.id.ll_action);
        int childCount1 = ll_action.getChildCount();
        for (int i = 0; i < childCount1; i++) {
            ll_action.getChildAt(i).setOnClickListener(this);
        }
        view.findViewById(R.id.btn_cancel_login).setOnClickListener(this);
        initWallet();
        // Registration happens only on first inflation and is undone in onDestroy, which keeps
        // onEvent from firing after the fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by its onEvent name for each posted UpdateWalletEvent. It reissues the
     * wallet request, and the text views change only when the response arrives.
     */
    public void onEvent(UpdateWalletEvent walletEvent) {
        myWallet();
    }

    private void initWallet() {
        tv_residual = (TextView) view.findViewById(R.id.tv_residual);
        tv_my_income = (TextView) view.findViewById(R.id.tv_my_income);
        has_withdrawe = (TextView) view.findViewById(R.id.has_withdrawe);
        not_withdrawe = (TextView) view.findViewById(R.id.not_withdrawe);
        myWallet();
    }

    /**
     * The request is a POST body with myinfo=user_money plus the token and the current user sign;
     * MyWalletImp handles the reply.
     */
    private void myWallet() {
        RequestParams params = new RequestParams();
        params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
        params.addBodyParameter("myinfo", "user_money");
        params.addBodyParameter("user_sign", WHBApplication.getUserSign());
        HttpTool.requestData(context, params, Config.SERVERURL, new MyWalletImp());
    }

    /**
     * If the stored avatar URL is empty, no load is started and the layout's own image stays.
     */
    private void initUserInfo() {
        UserInfo userInfo = WHBApplication.getmInstance().getUserInfo();
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        String headUrl = userInfo.getHead_portrait();
        if (!TextUtils.isEmpty(headUrl)) {
            imageLoader.displayImage(headUrl, iv_head, options);
        }
        iv_head.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_id = (TextView) view.findViewById(R.id.tv_id);
        tv_name.setText("姓名：" + userInfo.getUname());
        tv_id.setText("ID:" + userInfo.getUser_id());
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for the avatar, the logout button and unmatched ids, so nothing is
        // started for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_head:// 修改头像
                setImageDialog();
                break;
            case R.id.tv_withdrawe:// 我要提现
                intent = new Intent(context, WithdraweActivity.class);
                // If no wallet response has succeeded yet, this extra is null.
                intent.putExtra("notMention", notMention);
                Log.i(TAG, "我要提现");
                break;
            case R.id.tv_weijinku:// 微金库
                Log.i(TAG, "微金库");
                intent = new Intent(context, EmptyActivity.class);
                intent.putExtra("title", "微金库");
                break;
            case R.id.tv_bangxinbao:// 邦信宝
                Log.i(TAG, "邦信宝");
                intent = new Intent(context, EmptyActivity.class);
                intent.putExtra("title", "邦信宝");
                break;
            case R.id.rl_address:// 收货地址
                Log.i(TAG, "收货地址");
                intent = new Intent(context, AddressActivity.class);
                break;
            case R.id.rl_trademark:// 我的品牌
                Log.i(TAG, "我的品牌");
                intent = new Intent(context, EmptyActivity.class);
                intent.putExtra("title", "我的品牌");
                break;
            case R.id.rl_benefits:// 帮众福利
                Log.i(TAG, "帮众福利");
                intent = new Intent(context, EmptyActivity.class);
                intent.putExtra("title", "帮众福利");
                break;
            case R.id.rl_advice:// 投诉与建议
                Log.i(TAG, "投诉与建议");
                intent = new Intent(context, AdviceActivity.class);
                break;
            case R.id.rl_setting:// 账号设置
                Log.i(TAG, "账号设置");
                intent = new Intent(context, SettingActivity.class);
                break;
            case R.id.rl_about:// 关于微货帮
                Log.i(TAG, "关于微货帮");
                intent = new Intent(context, AboutWHBActivity.class);
                break;
            case R.id.btn_cancel_login:// 取消登录
                Log.i(TAG, "取消登录");
                cancelLogin();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Writing null under USER_SIGN clears the stored sign before the login screen opens. Finishing
     * the host activity takes this screen off the back stack.
     */
    private void cancelLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        sp.edit().putString(Constant.USER_SIGN, null).commit();
        context.startActivity(intent);
        context.finish();
    }

    private void setImageDialog() {
        // Item index 0 is the album and 1 is the camera, matching the which values handled below.
        final String[] items = new String[]{"相册", "相机"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                        intent1.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent1, ALBUM_REQUEST_CODE);
                        break;
                    case 1:
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to temp.jpg at the external storage root, the same
                        // path the CAMERA_REQUEST_CODE branch reads back.
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                        startActivityForResult(intent2, CAMERA_REQUEST_CODE);
                        break;
                }
            }
        });
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Album and crop results are acted on only when data is non-null, while the camera result
        // is checked with resultCode, because the photo comes from the fixed file rather than from
        // data.
        switch (requestCode) {
            // 相册选取头像
            case ALBUM_REQUEST_CODE:
                Log.i(TAG, "相册，开始裁剪");
                Log.i(TAG, "相册 [ " + data + " ]");
                if (data != null) {
                    startCrop(data.getData());
                }
                break;
            // 相机拍摄照片
            case CAMERA_REQUEST_CODE:
                Log.i(TAG, "相机, 开始裁剪");
                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                // A cancelled capture leaves no new photo, so the crop starts only on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    startCrop(Uri.fromFile(picture));
                }
                break;
            // 裁剪成功
            case CROP_REQUEST_CODE:
                Log.i(TAG, "相册裁剪成功");
                Log.i(TAG, "裁剪以后 [ " + data + " ]");
                if (data != null) {
                    try {
                        // decodeStream returns null if the file cannot be decoded; nothing is
                        // uploaded then.
                        InputStream in = context.getContentResolver().openInputStream(uritempFile);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        if (bitmap == null) {
                            break;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        // Passes the crop's result code and intent on as the host activity's
                        // result.
                        context.setResult(resultCode, data);
                        String base64Url = Bitmap2StrByBase64(bitmap);
                        UploadImg(base64Url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 40 and Base64-encodes it with DEFAULT flags, which
     * wrap the output with line breaks. The upload's base64_url field sends that text.
     */
    private String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Same endpoint as the wallet request, but with myinfo=upload_head and the image text in
     * base64_url; UploadImgImp handles the reply.
     */
    private void UploadImg(String base64Url) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(Constant.TOKEN, Constant.TOKEN_VALUE);
        params.addBodyParameter("myinfo", "upload_head");
        params.addBodyParameter("user_sign", WHBApplication.getUserSign());
        params.addBodyParameter("base64_url", base64Url);
        HttpTool.requestData(context, params, Config.SERVERURL, new UploadImgImp());
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startCrop(Uri uri) {
        // 调用系统裁剪
        // 产生一个action为com.android.camera.action.CROP的intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据源和数据类型
        intent.setDataAndType(uri, "image/*");
        // 发送裁剪信号
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio gives a square crop, matching the equal outputX and outputY below.
        intent.putExtra("aspectY", 1);
        // 设置输出图片的宽高
        float dimension = getResources().getDimension(R.dimen.head_size);
        // The size is a pixel value taken from the head_size resource and is passed as an int, as
        // the crop activity reads it, so the output is square and matches the 1:1 aspect set above.
        intent.putExtra("outputX", (int) dimension);
        intent.putExtra("outputY", (int) dimension);
        // A fixed small.jpg at the storage root is the crop output, so each new crop overwrites
        // the previous one.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        // 调用裁剪并且返回一个值是CROP_REQUEST_CODE
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Gson maps the whole response onto Wallet. On the SUCCESS status, four labels are filled and
     * notMention is stored; any other status shows the server's message as a toast and leaves
     * earlier values in place.
     */
    private class MyWalletImp implements HttpDataImp {

        @Override
        public void onSuccess(String info) {
            Log.i(TAG, info);
            Gson gson = new Gson();
            Wallet wallet = gson.fromJson(info, Wallet.class);
            if (Constant.SUCCESS.equals(wallet.getStatus())) {
                WalletData data = wallet.getData();
                tv_residual.setText("￥" + data.getUser_money());
                tv_my_income.setText("我的收入:￥" + data.getWhb_income());
                has_withdrawe.setText("已经提取：￥" + data.getAlready_mentioned());
                notMention = data.getNot_mention();
                not_withdrawe.setText("待提取：￥" + notMention);
            } else {
                ToastUtil.showToast(context, wallet.getMessage());
            }
        }

    }

    /**
     * On the SUCCESS status, the local cropped file is shown at once. The server's head_portrait
     * URL is then posted as a ChangeHeadEvent for other subscribers. If data or head_portrait is
     * missing, the JSONException is caught after the local image is already shown, so no event is
     * posted.
     */
    private class UploadImgImp implements HttpDataImp {

        @Override
        public void onSuccess(String info) {
            Log.i(TAG, info);
            try {
                JSONObject jObject = new JSONObject(info);
                if (Constant.SUCCESS.equals(jObject.getString(Constant.STATUS))) {
                    imageLoader.displayImage(uritempFile.toString(), iv_head, options);
                    JSONObject data = jObject.getJSONObject(Constant.DATA);
                    String headUrl = data.getString("head_portrait");
                    ChangeHeadEvent event = new ChangeHeadEvent(headUrl);
                    EventBus.getDefault().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
