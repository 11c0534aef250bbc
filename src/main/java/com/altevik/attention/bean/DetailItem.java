package com.altevik.attention.bean;

/** One labelled line of an attention's detail. */
public class DetailItem {
    public final String name;
    public final String value;

    public DetailItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
