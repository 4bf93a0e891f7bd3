package com.tj.whb.even;

/*
 * 付款成功后关闭商品页面的事件
 */
public class GoodsActivityCancelEven {
}
