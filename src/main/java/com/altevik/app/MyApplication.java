package com.altevik.app;

import com.quabevex.gyt2.util.CCApplication;

/** The app's Application: gyt2's, plus the tab version's pending push. */
public class MyApplication extends CCApplication {

	/** The latest GeTui payload (JSON naming "attenId"); "" while none is pending. */
	public static String pushData = "";
}
