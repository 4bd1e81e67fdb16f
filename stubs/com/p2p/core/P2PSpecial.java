package com.p2p.core;

import com.brirebex.smarthome.base.BaseContext;
import com.cydara.api.AppConfig;
import com.cydara.api.HttpManager;
import com.cydara.subscriber.ProgressListener;

/** Stand-in for the Yoosee/Gwell P2P SDK special entries: HttpSend, the cloud account client. */
public class P2PSpecial {

    /** Account requests, handed to the app's own account client (com.cydara.api.HttpManager). */
    public static class HttpSend {
        private static HttpSend instance;

        /** The SDK sets up its account client on first use. */
        public static synchronized HttpSend getInstance() {
            if (instance == null) {
                AppConfig.getInstance().initialize(BaseContext.getContext(), "", "", "1");
                instance = new HttpSend();
            }
            return instance;
        }

        public void login(String account, String password, ProgressListener listener) {
            HttpManager.getInstance().login(account, password, listener);
        }

        /** Log-in with an app-made e-mail account (no password of its own). */
        public void SpecialEmailLogin(String email, ProgressListener listener) {
            HttpManager.getInstance().login(email, "", listener);
        }
    }
}
