/*
 * Holds the six search fields as plain strings with getters and setters, and checks or trims none
 * of them. The departure and arrival fields each form a From/To pair.
 */
package com.altevik.core.model.request;

/**
 * Ship dynamics search form: name, voyage and the two date ranges (departure and arrival), kept
 * so a pull-to-refresh repeats the last search.
 */
public class SearchParams {

	/**
	 * Every field starts as "" so an unset field goes out as an empty value rather than null; the
	 * setters store whatever they get, null included.
	 */
	private String shipName = "";
	private String shipTimes = "";
	private String startTimeFrom = "";
	private String startTimeTo = "";
	private String endTimeFrom = "";
	private String endTimeTo = "";

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getShipTimes() {
		return shipTimes;
	}

	public void setShipTimes(String shipTimes) {
		this.shipTimes = shipTimes;
	}

	public String getStartTimeFrom() {
		return startTimeFrom;
	}

	public void setStartTimeFrom(String startTimeFrom) {
		this.startTimeFrom = startTimeFrom;
	}

	public String getStartTimeTo() {
		return startTimeTo;
	}

	public void setStartTimeTo(String startTimeTo) {
		this.startTimeTo = startTimeTo;
	}

	public String getEndTimeFrom() {
		return endTimeFrom;
	}

	public void setEndTimeFrom(String endTimeFrom) {
		this.endTimeFrom = endTimeFrom;
	}

	public String getEndTimeTo() {
		return endTimeTo;
	}

	public void setEndTimeTo(String endTimeTo) {
		this.endTimeTo = endTimeTo;
	}
}
