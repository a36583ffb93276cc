package com.belrefen.tiku.model;

/**
 * A paper sold under a VIP subject; orderable papers show an order button instead of the price.
 */
public class VipPaper {

	public int id;
	public String name;
	public String price;
	public boolean orderable;
}
