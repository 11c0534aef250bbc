/*
 * Copies six fields of a ship entry's Detail once, in the constructor. AttentionItem builds one
 * only for SHIP entries that have a detailObj.
 */
package com.altevik.net.bean.response;

import com.quabevex.gyt2.api.AttentionListApi;

/** The latest port dynamics of a followed ship (the list's detailObj). */
public class ShipInfo {
    public String name;
    public String secondName;
    public String importVoyage;
    public String collectStartTime;
    public String collectEndTime;
    public String terminalCode;

    public ShipInfo(AttentionListApi.Detail d) {
        name = d.shipChiName;
        secondName = d.shipEngName;
        importVoyage = d.voyage;
        collectStartTime = d.beginTime;
        collectEndTime = d.endTime;
        terminalCode = d.tradeCo;
    }
}
