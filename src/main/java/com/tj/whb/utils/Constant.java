/*
 * Groups plain string constants; each *_VALUE entry is the value sent with the key just above it,
 * as TOKEN_VALUE with TOKEN.
 */
package com.tj.whb.utils;

/**
 * 请求参数、返回字段、SharedPreferences与Intent的键值常量
 */
public class Constant {

	// 每个请求都带的令牌
	public static final String TOKEN = "token";
	/**
	 * OrderUtils adds this token pair to the body of every order request it sends.
	 */
	public static final String TOKEN_VALUE = "whb_android";

	// 返回数据的字段
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";
	public static final String DATA = "data";
	/**
	 * Compared with a reply's status field; OrderUtils refreshes lists only when the status equals
	 * this exact text.
	 */
	public static final String SUCCESS = "success";
	public static final String CHARSET = "UTF-8";

	// SharedPreferences
	public static final String SP_NAME = "whb";
	public static final String IS_AUTO_LOGIN = "is_auto_login";
	/**
	 * Same text as the user_sign parameter name that OrderUtils writes into requests.
	 */
	public static final String USER_SIGN = "user_sign";

	// 登录
	public static final String LOGIN = "login";
	/**
	 * Sent as the value of LOGIN; REGISTER_VALUE and SHOPLIST_VALUE likewise hold "1" for their
	 * keys.
	 */
	public static final String LOGIN_VALUE = "1";
	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";

	// 注册
	public static final String REGISTER = "register";
	public static final String REGISTER_VALUE = "1";
	public static final String MOBILE_PHONE = "mobile_phone";
	public static final String UNAME = "uname";
	public static final String SEX = "sex";
	public static final String INCOME = "income";
	public static final String QIYE_NAME = "qiye_name";
	public static final String ZHIZHAO = "zhizhao";
	public static final String POSITION = "position";
	public static final String FACTION = "faction";
	public static final String RELATION = "relation";
	public static final String IDNO = "idno";

	// 获取验证码，值为手机号
	public static final String VERIF = "verif";

	// 用户信息，值为用户签名
	public static final String USER_MSG = "user_msg";

	// 每日签到
	public static final String SIGN = "sign";
	/**
	 * This key and USIGN are separate parameter names from SIGN; the shown code does not relate
	 * them further.
	 */
	public static final String CHECK_USIGN = "check_usign";
	public static final String USIGN = "usign";

	// 文章
	public static final String ARTICLE = "article";
	public static final String CAT_ID = "cat_id";
	public static final String ARTICLE_URL = "article_url";
	public static final String ARTICLE_TITLE = "article_title";

	// 商品
	public static final String SHOPLIST = "shoplist";
	public static final String SHOPLIST_VALUE = "1";
	public static final String GOODS_ID = "goods_id";
	public static final String URL = "url";
}
