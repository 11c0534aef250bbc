package com.altevik.search.presenter.callback;

/** What SearchPresenter reports to the screen, as handler messages (what, obj). */
public interface SearchCallback {

	/** obj: the found bookings (Book2Api.Data). */
	int MSG_RESULT = 1;
	/** obj: the error text to show. */
	int MSG_ERROR = 2;
	/** obj: the expired-login text the screen reacts to. */
	int MSG_SESSION_EXPIRED = 3;
	/** obj: the booking whose details open (sent by the result rows). */
	int MSG_OPEN = 4;
	/** obj: the detail rows to show. */
	int MSG_DETAILS = 5;
	/** obj: the follow type (BILLNO, BOXNO, SHIP) just followed. */
	int MSG_FOLLOWED = 6;
	/** obj: the follow type just cancelled. */
	int MSG_UNFOLLOWED = 7;
	/** Follows changed elsewhere or the user logged out: the detail buttons start over. */
	int MSG_RESET = 8;

	void onMessage(int what, Object obj);
}
