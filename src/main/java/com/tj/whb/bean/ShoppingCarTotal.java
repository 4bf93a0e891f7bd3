package com.tj.whb.bean;

/**
 * 购物车合计：与立即购买的合计同一结构
 */
public class ShoppingCarTotal extends BuyNowTotal {
}
