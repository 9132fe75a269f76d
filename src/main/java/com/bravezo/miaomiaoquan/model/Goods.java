/*
 * Holds one goods item with its coupon in private fields that are read through getters and have no
 * setters. The getters keep the underscore field names, such as getOrg_price. CommonUtils reads
 * getGid, getGoods_url and getQuan_url to fill the intent extras that open the goods and coupon
 * pages.
 */
package com.bravezo.miaomiaoquan.model;

import org.litepal.crud.DataSupport;

/**
 * A goods item with its coupon.
 */
public class Goods extends DataSupport {
    private String gid;
    private String title;
    private String dtitle;
    private String pic;
    /**
     * price and org_price are doubles, while quan_price and the counts below are whole ints.
     */
    private double price;
    private double org_price;
    private int quan_price;
    private int quan_surplus;
    private int quan_receive;
    private int sales_num;
    private int isTmall;
    private String introduce;
    private String goods_url;
    private String quan_url;

    public String getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getDtitle() {
        return dtitle;
    }

    public String getPic() {
        return pic;
    }

    public double getPrice() {
        return price;
    }

    public double getOrg_price() {
        return org_price;
    }

    public int getQuan_price() {
        return quan_price;
    }

    public int getQuan_surplus() {
        return quan_surplus;
    }

    public int getQuan_receive() {
        return quan_receive;
    }

    public int getSales_num() {
        return sales_num;
    }

    public int getIsTmall() {
        return isTmall;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public String getQuan_url() {
        return quan_url;
    }
}
