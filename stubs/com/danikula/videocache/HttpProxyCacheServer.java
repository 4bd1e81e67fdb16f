package com.danikula.videocache;

/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served
 * here): the caching proxy for media played from HTTP. This one caches nothing: the proxy address
 * of a source is the source itself, so the player reads it directly.
 */

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
