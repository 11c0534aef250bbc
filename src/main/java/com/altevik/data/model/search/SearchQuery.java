package com.altevik.data.model.search;

/** Booking search form: ship, voyage, bill and box numbers and the arrival date range. */
public class SearchQuery {

	public String shipName = "", shipTimes = "", shipNum = "", boxNum = "", arriveStartTime = "", arriveEndTime = "";
}
