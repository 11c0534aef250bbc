package com.quabevex.gyt2.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool the Api classes run their requests on.
 */
public final class CCThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private CCThreadPool() {
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }
}
