/*
 * Holds mutable static settings shared across the app: the API address, a second base address and
 * an image folder path.
 */
package com.tj.whb.app;

/**
 * 定义常量类
 */
public class Config {

	// 服务器地址，可用系统属性whb.server指向别的服务器
	public static String SERVERURL = System.getProperty("whb.server", "http://api.shop-server.example/whb/whbapi/index.php");
	
	public static String ip = "http://203.0.113.10/whb";
	
	public static String IMAGE_PATH = "/WHB/whb_img";// 图片保存地址
}
