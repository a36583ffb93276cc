package com.belrefen.pay.model;

/**
 * 一笔待支付的订单: 下单时填好商品与用户, 服务器建单后带回订单号与支付地址
 */
public final class PayOrder {

	/** 订单类型: 1 直播 */
	public int orderType;
	public String title;
	public int goodsId;
	public int price;
	public int userId;
	public String userName;
	public int productType;
	/** 服务器建单后的订单号与支付页 */
	public long orderNumber;
	public String payUrl;
}
