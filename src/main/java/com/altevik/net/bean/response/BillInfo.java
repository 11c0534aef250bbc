/*
 * Exposes the tracking fields of one AttentionDetailApi body through getters. AccountManager
 * builds it only when the detail answer's body is a Body1. Each getter reads the body on every
 * call.
 */
package com.altevik.net.bean.response;

import com.quabevex.gyt2.api.AttentionDetailApi;

/** The tracking state of a followed bill or box (AttentionDetailApi's body). */
public class BillInfo {
    private final AttentionDetailApi.Body1 body;

    public BillInfo(AttentionDetailApi.Body1 body) {
        this.body = body;
    }

    public String getEnShipName() {
        return body.shipengname;
    }

    public String getInVoyage() {
        return body.voyage;
    }

    public String getArrived() {
        return body.yd;
    }

    public String getReleased() {
        return body.fx;
    }

    public String getEntered() {
        return body.dg;
    }
}
