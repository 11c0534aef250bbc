package com.quabevex.gyt2.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread the Api classes run their requests on: one at a time, since they share CCApp's
 * single-connection DefaultHttpClient.
 */
public final class CCThreadPool {

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    private CCThreadPool() {
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }
}
