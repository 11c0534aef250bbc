/*
 * Wraps one entry of the user's attention list for the screens. The constructor prepares the raw
 * entry and builds a ShipInfo for SHIP entries that carry a detailObj. For bill and box entries,
 * billInfo stays null until AccountManager's detail requests set it through setBillInfo.
 */
package com.altevik.net.bean.response;

import com.quabevex.gyt2.api.AttentionListApi;

/** One attention of the user: a ship (SHIP, with its ShipInfo) or a bill / box (BILLNO, BOXNO, with its BillInfo). */
public class AttentionItem {
    private final AttentionListApi.Data data;
    private final ShipInfo shipInfo;
    private BillInfo billInfo;

    public AttentionItem(AttentionListApi.Data data) {
        // init runs before attType and detailObj are read below, so shipInfo is built from the
        // prepared entry.
        data.init();
        this.data = data;
        shipInfo = "SHIP".equals(data.attType) && data.detailObj != null ? new ShipInfo(data.detailObj) : null;
    }

    public String getId() {
        return String.valueOf(data.attId);
    }

    public String getType() {
        return String.valueOf(data.attType);
    }

    public String getTitle() {
        return data.shipNo;
    }

    public String getVoyage() {
        return data.voyage;
    }

    public String getBillNo() {
        return data.billNo;
    }

    public String getBoxNo() {
        return data.boxNo;
    }

    public ShipInfo getShipInfo() {
        return shipInfo;
    }

    public BillInfo getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(BillInfo billInfo) {
        this.billInfo = billInfo;
    }
}
