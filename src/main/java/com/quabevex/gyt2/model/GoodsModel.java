/*
 * Holds one product's fields as strings, with the quantity num starting at 1.
 */
package com.quabevex.gyt2.model;

public class GoodsModel {

    public String id;
    public String thumbnail;
    public String name;
    public String producing_area;
    public String size;
    public String describe;
    public String price;
    public int num = 1;

    @Override
    public String toString() {
        return "GoodsModel [id=" + id + ", thumbnail=" + thumbnail + ", name="
                + name + ", producing_area=" + producing_area + ", size="
                + size + ", describe=" + describe + ", price=" + price
                + ", num=" + num + "]";
    }

    /**
     * Parses price on each call, so "12.5" gives 12.5f. A non-numeric price throws
     * NumberFormatException and a null one throws NullPointerException.
     */
    public float getPrice() {
        return Float.parseFloat(price);
    }
}
