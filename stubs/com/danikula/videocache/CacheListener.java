package com.danikula.videocache;

/*
 * Stand-in for AndroidVideoCache's CacheListener: told how much of a source is cached.
 */

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
