/*
 * Serializable value holder for one product specification: a spec label, a float price and an int
 * number, each read and written through plain accessors with no checks.
 */
package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

public class WbProductSpec implements Serializable {
    private static final long serialVersionUID = 5801355769327758028L;
    private String spec;
    private float price;
    private int number;


    public int getNumber() {
        return number;
    }

    public float getPrice() {
        return price;
    }

    public String getSpec() {
        return spec;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
