package com.altevik.core.model.response;

import com.quabevex.gyt2.api.Port2Api;

/** One ship of a dynamics search (Port2Api row), with the id of its ship follow once followed. */
public class ShipInfo {

	public final String shipChiName, shipEngName, voyage, beginTime, endTime, tradeCo;
	public String attId;

	public ShipInfo(Port2Api.Data d) {
		shipChiName = d.shipChiName;
		shipEngName = d.shipEngName;
		voyage = d.voyage;
		beginTime = d.beginTime;
		endTime = d.endTime;
		tradeCo = d.tradeCo;
	}
}
