/*
 * Shows a curtain device and sends open, pause and close commands through CurtainPresenter. The
 * curtain is drawn as two image halves whose horizontal scale runs from 1.0 when closed to 0.25
 * when open. The state strings "1", "2" and "3" mean open, closed and paused, whether they come
 * from the stored device record, a stream update or a command result. Each state change goes
 * through getCurrentScale, which reads the scale of the running animation, cancels it and stores
 * the value in lastScale, so the next animation starts where the last one stopped. Bus
 * subscriptions are live between onCreate and onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.curtain;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.device.stream.CurtainStream;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

import static com.brirebex.smarthome.resources.ResourceIds.id.ctrlCloseIv;
import static com.brirebex.smarthome.resources.ResourceIds.id.ctrlOpenIv;
import static com.brirebex.smarthome.resources.ResourceIds.id.ctrlPauseIv;
import static com.brirebex.smarthome.resources.ResourceIds.id.curtainLeftIv;
import static com.brirebex.smarthome.resources.ResourceIds.id.curtainRightIv;
import static com.brirebex.smarthome.resources.ResourceIds.id.deviceLayout;
import static com.brirebex.smarthome.resources.ResourceIds.id.stateTv;
import static com.brirebex.smarthome.resources.ResourceIds.layout.device_fragment_curtain;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_curtain_command_close;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_curtain_command_open;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_curtain_command_pause;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_curtain_state_close;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_curtain_state_open;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_curtain_state_pause;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_send_command_failure_format;
import static com.brirebex.smarthome.resources.ResourceIds.string.device_send_command_success_format;

public class CurtainFragment extends DeviceTimerBaseFragment implements CurtainContract.View {

    public static final String TAG = CurtainFragment.class.getName();

    /**
     * Set both by the injection in initInject and by setPresenter; it stays null until one of them
     * runs, which onEvent checks for.
     */
    CurtainPresenter presenter;

    /**
     * Left and right halves of the curtain; only their scaleX is animated.
     */
    ImageView leftImageView;
    ImageView rightImageView;

    TextView stateTextView;


    /**
     * Keeps feedId and uuid in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static CurtainFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        CurtainFragment fragment = new CurtainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(device_fragment_curtain, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftImageView = (ImageView) view.findViewById(curtainLeftIv);
        rightImageView = (ImageView) view.findViewById(curtainRightIv);
        stateTextView = (TextView) view.findViewById(stateTv);

        view.findViewById(ctrlOpenIv).setOnClickListener(this::onClick);
        view.findViewById(ctrlPauseIv).setOnClickListener(this::onClick);
        view.findViewById(ctrlCloseIv).setOnClickListener(this::onClick);

        // Applies the stored state at once; open passes isInit so the curtain jumps there with no
        // animation.
        String currentState = presenter.getCurrentState();
        if ("1".equals(currentState)) {
            setOpenState(true);
        } else if ("2".equals(currentState)) {
            setCloseState();
        } else if ("3".equals(currentState)) {
            setPauseState();
        }

        // Re-apply the state once the layout has been measured
        View parent = view.findViewById(deviceLayout);
        // The right half's pivot is the left half's measured width, which is 0 before layout, so
        // the state is applied a second time here. The listener then removes itself so it runs
        // only once.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                String currentState = presenter.getCurrentState();
                if ("1".equals(currentState)) {
                    setOpenState(true);
                } else if ("2".equals(currentState)) {
                    setCloseState();
                } else if ("3".equals(currentState)) {
                    setPauseState();
                }

                // removeOnGlobalLayoutListener exists from API 16; older releases only offer the
                // removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; the @Subscribe methods receive bus events only
        // between the two calls.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage stringMessage) {
        // The bus is registered in onCreate, which can be before the presenter is set, so messages
        // that arrive earlier are dropped.
        if (presenter == null) return;
        super.onEvent(presenter.getFeedId(), stringMessage);
    }

    @Override
    public void onSteamInfoChange(String streamId, String state) {
        // Stream updates animate toward open (isInit false), unlike the initial display.
        if ("1".equals(state)) {
            setOpenState(false);
        } else if ("2".equals(state)) {
            setCloseState();
        } else if ("3".equals(state)) {
            setPauseState();
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {

        // Each call builds a new component; its injector asks CurtainPresenterFactory for a fresh
        // presenter and writes it into the presenter field, which is then returned.
        DaggerCurtainComponent.builder().setAppComponent(baseAppComponent()).setPresenterModule(new CurtainModule(this, feedId, uuid)).build().inject(this);

        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException if any other presenter type is passed.
        this.presenter = (CurtainPresenter) presenter;
        Log.e(TAG, "setPresenter mCurtainPresenter = " + this.presenter);
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // A failed response, a null result, or a null or empty stream list leaves the display
        // unchanged.
        if (!response.isSuccess() || response.result == null) return;

        List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
        if (streams == null || streams.isEmpty()) return;

        for (GetDeviceStreamResponse.Stream item : streams) {
            if (item == null || TextUtils.isEmpty(item.stream_id)) continue;

            // Only the WORK1 stream drives the display. If it appears several times, each entry
            // restarts the animation from the current scale, and the last entry decides the final
            // state.
            if (item.stream_id.equals(CurtainStream.WORK1.streamid())) {
                if ("2".equals(item.current_value)) {
                    setCloseState();
                } else if ("1".equals(item.current_value)) {
                    setOpenState(false);
                } else if ("3".equals(item.current_value)) {
                    setPauseState();
                }
            }
        }
    }

    @Override
    public void onPauseSuccess() {
        showShortToast(getString(device_send_command_success_format, getString(device_curtain_command_pause)));
        setPauseState();

        sendCommandSuccessRefrashState();
    }

    @Override
    public void onPauseFailure(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(device_curtain_command_pause), code, msg));
    }

    @Override
    public void onPauseError() {
        showShortToast(getString(device_send_command_failure_format, getString(device_curtain_command_pause)));
    }

    @Override
    public void onOpenSuccess() {
        setOpenState(false);

        sendCommandSuccessRefrashState();
    }

    @Override
    public void onOpenFailure(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(device_curtain_command_open), code, msg));
    }

    @Override
    public void onOpenError() {
        showShortToast(getString(device_send_command_failure_format, getString(device_curtain_command_open)));
    }

    @Override
    public void onCloseSuccess() {
        setCloseState();

        sendCommandSuccessRefrashState();
    }

    @Override
    public void onCloseFailure(String code, String msg) {
        showShortToast(getHttpResponseError(getResources().getString(device_curtain_command_close), code, msg));
    }

    @Override
    public void onCloseError() {
        showShortToast(getString(device_send_command_failure_format, getString(device_curtain_command_close)));
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
        super.onEvent(event);
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }

    /**
     * getCurrentScale clears both fields and a start method then sets one, so at most one is
     * non-null. The last started set stays stored after it finishes, so its end value can still be
     * read.
     */
    private AnimatorSet openAnimatorSet;
    private AnimatorSet closeAnimatorSet;

    /**
     * Scale the next animation starts from. It is 0 before the first state change, and
     * getCurrentScale treats that as fully closed (1.0).
     */
    private float lastScale;

    /**
     * pivotX is in the view's own pixels. From API 18 on, a later animator on the same view and
     * property cancels this one automatically.
     */
    private static ObjectAnimator createScaleAnimator(View v, float pivotX, float from, float to) {
        v.setPivotX(pivotX);

        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.SCALE_X, from, to);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animator.setAutoCancel(true);
        }

        return animator;
    }

    private void startOpenAnimation(boolean isInit) {

        float scaleX = getCurrentScale();

        // A full run from 1.0 to 0.25 takes 5000 ms and a partial run takes a proportional share:
        // from 0.625 it takes (0.625 - 0.25) * 5000 / 0.75 = 2500 ms.
        float duration = (scaleX - 0.25f) * 5000 / 0.75f;

        Log.e(TAG, "startOpenScaleAnimatorSet scaleX:" + scaleX + ",duration:" + duration);

        AnimatorSet openAnimatorSet = new AnimatorSet();

        // The left half pivots at x = 1, near its left edge. The right half pivots at an x equal
        // to the left half's measured width, in its own coordinates.
        ObjectAnimator scaleX1 = createScaleAnimator(leftImageView, 1, scaleX, 0.25f);
        ObjectAnimator scaleX2 = createScaleAnimator(rightImageView, leftImageView.getMeasuredWidth(), scaleX, 0.25f);

        openAnimatorSet.playTogether(scaleX1, scaleX2);

        if (isInit) {
            // The initial display jumps straight to the end value.
            openAnimatorSet.setDuration(0);
        } else {
            openAnimatorSet.setDuration((int) duration);
        }
        openAnimatorSet.start();

        this.openAnimatorSet = openAnimatorSet;
    }

    private void startCloseAnimation() {
        float scaleX = getCurrentScale();

        // This mirrors the open timing: from 0.25 a close takes (1.0 - 0.25) * 5000 / 0.75 = 5000
        // ms, and from 1.0 it takes 0 ms.
        float duration = (1.0f - scaleX) * 5000 / 0.75f;

        Log.e(TAG, "startCloseScaleAnimatorSet scaleX:" + scaleX + ",duration:" + duration);

        AnimatorSet closeAnimatorSet = new AnimatorSet();

        ObjectAnimator scaleX1 = createScaleAnimator(leftImageView, 1, scaleX, 1.0f);
        ObjectAnimator scaleX2 = createScaleAnimator(rightImageView, leftImageView.getMeasuredWidth(), scaleX, 1.0f);

        closeAnimatorSet.playTogether(scaleX1, scaleX2);

        closeAnimatorSet.setDuration((int) duration);
        closeAnimatorSet.start();

        this.closeAnimatorSet = closeAnimatorSet;
    }

    /**
     * Returns the current curtain scale and cancels any running animation.
     */
    private float getCurrentScale() {

        // With no earlier value (lastScale below 0.25, such as the initial 0), the curtain is
        // taken as fully closed at scale 1.0.
        float scaleX = lastScale;
        if (lastScale >= 0.25f) {
            lastScale = 0.0f;
        } else {
            scaleX = 1.0f;
        }
        // A stored animator overrides that value: the left half's animated value is where the
        // curtain is now, for example 0.625 halfway through an open from 1.0. A running set is
        // cancelled so it does not fight the new animation.
        if (openAnimatorSet != null) {
            scaleX = (float) ((ObjectAnimator) openAnimatorSet.getChildAnimations().get(0)).getAnimatedValue();

            if (openAnimatorSet.isRunning()) {
                openAnimatorSet.cancel();
            }
            openAnimatorSet = null;
        }

        if (closeAnimatorSet != null) {
            scaleX = (float) ((ObjectAnimator) closeAnimatorSet.getChildAnimations().get(0)).getAnimatedValue();

            if (closeAnimatorSet.isRunning()) {
                closeAnimatorSet.cancel();
            }
            closeAnimatorSet = null;
        }

        // Every call stores its result, so a pause that calls this method alone keeps the stopped
        // position for the next command.
        lastScale = scaleX;

        return scaleX;
    }

    private void setOpenState(boolean isInit) {
        stateTextView.setText(device_curtain_state_open);

        startOpenAnimation(isInit);
    }

    private void setCloseState() {
        stateTextView.setText(device_curtain_state_close);

        startCloseAnimation();
    }

    private void setPauseState() {

        stateTextView.setText(device_curtain_state_pause);
        // Called only to stop any running animation where it is and record that scale.
        getCurrentScale();
    }

    /**
     * Only sends the command; the display changes when the matching success callback or a stream
     * update arrives.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == ctrlOpenIv) {
            presenter.open();
        } else if (id == ctrlPauseIv) {
            presenter.pause();
        } else if (id == ctrlCloseIv) {
            presenter.close();
        }
    }
}
