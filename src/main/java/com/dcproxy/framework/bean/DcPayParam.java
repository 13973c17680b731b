/*
 * Carries one payment: price and extension go out with the order request. orderID stays null until
 * it is set, and the test reads a non-null ID as the order having been answered.
 */
package com.dcproxy.framework.bean;

/**
 * What the game pays for: the price, its pass-through extension and the SDK's order ID.
 */
public class DcPayParam {
    private float price;
    /**
     * Starts empty, not null, so an unset extension is still posted as an empty form value.
     */
    private String extension = "";
    private String orderID;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
