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

	// ---- what the order row and the order detail show

	/** 0 已取消, 1 未支付, 其它 已支付 */
	public int status;
	public String courseName;
	public String imageUrl;
	/** 下单时间: epoch seconds as a decimal string */
	public String createTime;
	public String originalPrice;
	public String discount;
	public String couponPrice;
	/** 发票抬头与收件信息; 无发票时为空 */
	public String invoice;
	public String receiverName;
	public String phone;
	public String address;
	public String zipCode;
}
