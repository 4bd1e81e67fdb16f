package com.brivaro.icvss.core.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Brivaro ICVSS cat-eye SDK (not available here): the engine, which runs message tasks one after another. */
public class ICVSSEngineImpl {
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public void postTask(MessageTask task) {
        queue.execute(task);
    }

    public void shutdown() {
        queue.shutdownNow();
    }
}
