/*
 * One advertisement; ADAdapter uses its name as the image's content description and loads the
 * image address.
 */
package com.tj.whb.bean;

public class AdvertisementData {
	private String ad_name;
	private String ad_img;// 广告图片地址

	public String getAd_name() {
		return ad_name;
	}

	public String getAd_img() {
		return ad_img;
	}
}
