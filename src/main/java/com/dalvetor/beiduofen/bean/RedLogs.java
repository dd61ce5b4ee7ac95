/*
 * Holds one red-packet claim record: the claimer's name and uid, a price with its currency, and a
 * description.
 */
package com.dalvetor.beiduofen.bean;

/**
 * 红包领取记录
 */
public class RedLogs {
    private String currency;
    /**
     * price is a String, so amounts are shown as given and never summed here; currency is a
     * separate String beside it.
     */
    private String price;
    private String desc;
    private String name;
    private int uid;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
