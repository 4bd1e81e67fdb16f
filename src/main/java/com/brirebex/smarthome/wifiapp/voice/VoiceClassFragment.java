/*
 * Shows a fixed layout without touching its views and reads a feed id and a uuid from its
 * arguments. It stays registered on the shared RxBus from onCreate until onDestroy, so the two
 * calls must stay paired.
 */
package com.brirebex.smarthome.wifiapp.voice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.wifiapp.R;

public final class VoiceClassFragment extends Fragment {

    private Long feedId;
    private String uuid;

    public VoiceClassFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        Bundle args = getArguments();
        if (args != null) {
            // getLong returns 0 when the key is missing, so feedId is 0L whenever arguments exist.
            // It stays null only when the fragment has no arguments.
            feedId = args.getLong("feedId");
            uuid = args.getString("uuid");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_class, container, false);

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

}
