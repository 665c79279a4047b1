/*
 * Hands out a cached pool, which adds threads as tasks need them and reuses idle ones.
 */
package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    private ThreadPools() {
    }

    public static ExecutorService createExecutor() {
        return Executors.newCachedThreadPool();
    }
}
