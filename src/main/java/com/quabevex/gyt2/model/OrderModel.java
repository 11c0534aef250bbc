/*
 * Holds one order's fields as strings that default to empty, plus a formatted creation time
 * derived from create_time.
 */
package com.quabevex.gyt2.model;

import com.quabevex.gyt2.util.DateUtil;

public class OrderModel {

    public String order_id = "";
    public String count = "";
    public String amount = "";
    public String status = "";
    public String create_time = "";

    public String name = "";
    public String describe = "";
    public String commission = "";
    public String logistics = "";
    public String logistics_order = "";

    @Override
    public String toString() {
        return "OrderModel [order_id=" + order_id + ", count=" + count
                + ", amount=" + amount + ", status=" + status
                + ", create_time=" + create_time + ", name=" + name
                + ", describe=" + describe + ", commission=" + commission
                + ", logistics=" + logistics + ", logistics_order="
                + logistics_order + ", create_time2=" + create_time2 + "]";
    }

    public String create_time2 = "";

    /**
     * Must be called for create_time2 to be filled, since it stays empty until then. The format
     * comes from the given DateUtil.
     */
    public void toDate(DateUtil dateUtil) {
        create_time2 = dateUtil.toDate(create_time);
    }

    /**
     * Parses amount on each call. The empty default throws NumberFormatException, so amount must
     * be set first.
     */
    public float getPrice() {
        return Float.parseFloat(amount);
    }
}
