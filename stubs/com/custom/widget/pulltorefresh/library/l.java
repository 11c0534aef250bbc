/* Stand-in for the pull-to-refresh library's refresh listener (obfuscated name l), written from this app's callers. */
package com.custom.widget.pulltorefresh.library;

public interface l {
	/** Called when the user pulls refreshView down past the threshold and lets go. */
	void a(e refreshView);
}
