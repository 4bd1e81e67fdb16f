/*
 * Builder keeps only the last callbacks set, and the client shares the Builder's API list.
 */
package com.huawei.hms.api;

/*
 * Stand-in for the HMS SDK's HuaweiApiClient (com.huawei.hms.api). No HMS Core runs here:
 * connect() succeeds and reports onConnected on the main thread, as the SDK reports it.
 */

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final List<Api> apis;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        context = builder.context.getApplicationContext();
        apis = builder.apis;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Whether the client was built with the API. */
    public boolean hasApi(Api api) {
        return apis.contains(api);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(Activity activity) {
        // isConnected stays false until this post runs, even when connect is called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            if (callbacks != null) callbacks.onConnected();
        });
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
