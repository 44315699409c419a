// Stand-in for the player SDK.
package com.mivaro.oneplayer.utils.executor;

import java.util.concurrent.ExecutorService;

public class ThreadPool {
    // Static and not final: callers put a new executor here by reflection after shutdown().
    // The stand-in runs nothing on it.
    private static ExecutorService executorService;

    private ThreadPool() {
    }

    public static void shutdown() {
        if (executorService != null) executorService.shutdown();
    }
}
