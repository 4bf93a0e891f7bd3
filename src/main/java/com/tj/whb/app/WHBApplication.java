/*
 * Sets up process-wide services when the app starts and hands them out through static and instance
 * getters. It builds an image loader with default and circular-avatar display options, an HTTP
 * client, a reusable one-key share dialog and a preferences store. onCreate must run before any
 * getter is used, because each shared object is created there. It also keeps the logged-in user's
 * data in memory and resolves the user signature from that data or from preferences.
 */
package com.tj.whb.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tj.whb.activity.R;
import com.tj.whb.bean.LoginInfo;
import com.tj.whb.bean.UserInfo;
import com.tj.whb.utils.CircleDisplayer;
import com.tj.whb.utils.Constant;

public class WHBApplication extends Application {

	/**
	 * Set at the start of onCreate and null until then, so static helpers that go through
	 * getmInstance fail if they are called earlier.
	 */
	private static WHBApplication mInstance;
	private HttpUtils httpUtils = null;
	/**
	 * Obtained when the class loads, but it cannot display anything until initUIL passes it a
	 * configuration.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions options;// 配置类
	private static ImageLoaderConfiguration config;// 配置类
	
	private LoginInfo loginInfo;
	
	private UserInfo userInfo;
	
	/**
	 * Assigned in onCreate; getUserSign reads it as the fallback source for the signature.
	 */
	private static SharedPreferences sp;
	
	/**
	 * Rewritten on every getUserSign call, so it holds whatever the latest lookup returned.
	 */
	private static String userSign;//用户签名
	
	private OnekeyShare oks;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that getmInstance works for any code that runs after startup.
		mInstance = this;
		initUIL();
		initHttp();
		initShare();
		
		// Opened after the other setup; getUserSign needs it to be non-null.
		sp = getSharedPreferences(Constant.SP_NAME, MODE_PRIVATE);
		
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);// 向微信注册你的appid
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	// 初始化ShareSDK
	private void initShare() {
		// ShareSDK is initialised once here, and the single OnekeyShare created next is reused by
		// every showShare call.
		ShareSDK.initSDK(this);
		oks = new OnekeyShare(); 
	}
	
	//自定义内容分享
	public void showShare(String text, String imgUrl, String url) {
		// Each call overwrites the fields of the shared OnekeyShare before showing it. The url
		// fills the title link, the share link and the site link alike, and the app name serves as
		// both title and site.
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setImageUrl(imgUrl);
		oks.setUrl(url);
		oks.setComment("评论...");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

	private void initHttp() {
		httpUtils = new HttpUtils();
	}

	public static WHBApplication getmInstance() {
		return mInstance;
	}
	
	public HttpUtils getHttpUtils() {
		return httpUtils;
	}
	
	
	/**
	 * Builds the shared display options and the loader configuration. The display options show the
	 * default drawable while loading, for an empty URI and on failure, cache in memory and on
	 * disk, honour EXIF orientation and decode sampled RGB_565 bitmaps. In the loader
	 * configuration, LIFO order loads the most recently requested image first. Where a setter
	 * appears twice in the chain, such as defaultDisplayImageOptions or memoryCache, the later
	 * call's value is the one that gets built.
	 */
	private void initUIL() {
		// 配置对象
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.whb_default)
				.showImageForEmptyUri(R.drawable.whb_default)
				.showImageOnFail(R.drawable.whb_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存
				.build();

		// 管理配置对象
		config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				// 设置内存缓存的最大宽高度
				.threadPoolSize(3)
				// 设置下载的线程池
				.threadPriority(3)
				// 设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				// 防止缓存多个图片在内存中
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// You can pass your own memory cache
				// implementation
				.memoryCacheSize(2 * 1024 * 1024)
				// 设置内存缓存大小
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置当前线程的处理顺序
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// 设置默认的DisplayImageOptions
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				// 使用BaseImageDownloader是它具有相同的超时5s 和读取超时30s用于图片下载
				.defaultDisplayImageOptions(options)// 设置默认的配置文件
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs().memoryCache(new WeakMemoryCache())// 弱引用的内存缓存
				.build();

		// Must happen before any image is displayed; a later init call on the same ImageLoader
		// does not replace this configuration.
		imageLoader.init(config);
	}
	
	/**
	 * Returns null before onCreate has run initUIL. The getCircleOptions method below builds a
	 * fresh object on every call, with the same settings plus a CircleDisplayer.
	 */
	public static DisplayImageOptions getOptions() {
		return options;
	}
	
	//圆形头像的显示配置
	public static DisplayImageOptions getCircleOptions() {
		// 配置对象
		return  new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.whb_default)
				.showImageForEmptyUri(R.drawable.whb_default)
				.showImageOnFail(R.drawable.whb_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new CircleDisplayer())
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置为RGB565比起默认的ARGB_8888要节省大量的内存
				.build();
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * Held only in memory, so a new process starts with null; getUserSign prefers the user_sign of
	 * this object over the stored one.
	 */
	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Looks up the signature in two places: first the in-memory LoginInfo, then SharedPreferences
	 * under Constant.USER_SIGN.
	 */
	public static String getUserSign() {
		// Needs onCreate to have run, since getmInstance is dereferenced here.
		userSign = getmInstance().getLoginInfo() == null ? null : getmInstance().getLoginInfo().getUser_sign();
		// Example: with no login info, or with login info whose sign is null, the stored value is
		// returned, and null if nothing is stored either.
		if (userSign == null) {
			userSign = sp.getString(Constant.USER_SIGN, null);
		}
		return userSign;
	}
	
}
