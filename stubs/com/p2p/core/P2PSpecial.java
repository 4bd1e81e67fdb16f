package com.p2p.core;

import com.cydara.api.HttpManager;
import com.cydara.subscriber.ProgressListener;

/** Stand-in for the Yoosee/Gwell P2P SDK special entries: HttpSend, the cloud account client. */
public class P2PSpecial {

    /** Account requests, handed to the app's own account client (com.cydara.api.HttpManager). */
    public static class HttpSend {
        private static final HttpSend INSTANCE = new HttpSend();

        public static HttpSend getInstance() {
            return INSTANCE;
        }

        public void login(String account, String password, ProgressListener listener) {
            HttpManager.getInstance().login(account, password, listener);
        }

        /** Login with an app-made e-mail account; the account server is not reachable here. */
        public void SpecialEmailLogin(String email, ProgressListener listener) {
            listener.onError("-1", new Throwable("HTTP_NO_SERVICE"));
        }
    }
}
