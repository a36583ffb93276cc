package com.belrefen.order.model;

/**
 * The order a group of papers was bought with: its title and the price paid.
 */
public class ParentOrder {

    private String title;
    private String price;

    public ParentOrder(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
