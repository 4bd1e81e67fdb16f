/*
 * Scene-action screen for a voice device identified by a uuid argument. It hosts a
 * VoiceMasterActionSelectFragment child and delegates building and back handling to it. onCreate
 * looks up the activity's submit button. When a uuid is present, onCreate also adds the child
 * under a tag and hides that button. setSubmitVisible lets callers show the button again.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirebex.smarthome.base.entity.scene.SceneTask;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.smartcamera.listener.ReadyChecker;

public final class VoiceMasterSceneActionFragment extends BaseSceneActionFragment implements ReadyChecker {

    private String uuid;

    VoiceMasterActionSelectFragment actionSelectFragment;

    private FrameLayout submitLayout;

    /**
     * The uuid travels in the arguments so that onCreate can read it back.
     */
    public static VoiceMasterSceneActionFragment newInstance(String uuid) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);

        VoiceMasterSceneActionFragment fragment = new VoiceMasterSceneActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        submitLayout = (FrameLayout) getActivity().findViewById(R.id.submitFL);

        Bundle args = getArguments();
        if (args != null) {
            uuid = args.getString("uuid");
        }

        if(!TextUtils.isEmpty(uuid)) {
            // Looking up the tag first reuses a child already held by the fragment manager instead
            // of adding a second one.
            actionSelectFragment = (VoiceMasterActionSelectFragment) getChildFragmentManager().findFragmentByTag("actionSelectFrag");
            if (actionSelectFragment == null) {
                actionSelectFragment = new VoiceMasterActionSelectFragment();

                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.containerLL, actionSelectFragment, "actionSelectFrag");
                fragmentTransaction.show(actionSelectFragment);
                fragmentTransaction.commit();
            }

            submitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null-safe because submitLayout is only looked up in onCreate.
     */
    public void setSubmitVisible(boolean visible) {
        if (submitLayout != null) {
            submitLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addscene_voicemsg_config,container,false);
    }

    @Override
    public SceneTask buildSceneTask() {
        // Relies on the child existing, which onCreate only ensures when the uuid is non-empty.
        return actionSelectFragment.buildSceneTask();
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever the child's handleBack reports; with no child the screen is always
        // ready.
        if (actionSelectFragment != null) {
            return actionSelectFragment.handleBack();
        }
        return true;
    }
}
