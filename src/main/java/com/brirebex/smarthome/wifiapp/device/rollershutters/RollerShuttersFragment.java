/*
 * Shows and controls a roller shutter device. The fragment builds its CurtainPresenter through
 * DaggerRollerShuttersComponent in initInject and sends open, stop and close from three buttons.
 * It maps the device's stream value ("1" open, "2" closed, "3" paused) to a state label and a
 * vertical scale animation of the shutter image. That state is applied from the presenter's stored
 * stream value, from stream responses, from pushed stream changes and from command success
 * callbacks. Bus events are received between onCreate and onDestroy.
 */
package com.brirebex.smarthome.wifiapp.device.rollershutters;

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
import com.brirebex.smarthome.device.stream.CurtainControl;
import com.brirebex.smarthome.res.R;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

/**
 * 窗帘，滚动百叶窗
 */

public class RollerShuttersFragment extends DeviceTimerBaseFragment
        implements RollerShuttersContract.RollerShuttersViewContract {

    public static final String TAG = RollerShuttersFragment.class.getName();

    /**
     * feedId and uuid go into the argument bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static RollerShuttersFragment newInstance(long feedId, String uuid) {
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", uuid);
        RollerShuttersFragment fragment = new RollerShuttersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_fragment_roller_shutters, container, false);
    }

    TextView stateText;
    ImageView rollerImage;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateText = (TextView) view.findViewById(R.id.stateTv);
        rollerImage = (ImageView) view.findViewById(R.id.rollerShuttersIv);

        view.findViewById(R.id.ctrlOpenIv).setOnClickListener(this::onClick);
        view.findViewById(R.id.ctrlPauseIv).setOnClickListener(this::onClick);
        view.findViewById(R.id.ctrlCloseIv).setOnClickListener(this::onClick);

        // Any value other than "1", "2" or "3", including null, leaves the label and image
        // untouched. Opening here is immediate, so a restored open shutter appears without
        // animating.
        String value = presenter.getStreamValue();
        if ("1".equals(value)) {
            showOpenState(true);
        } else if ("2".equals(value)) {
            showCloseState();
        } else if ("3".equals(value)) {
            showPauseState();
        }

        final View deviceLayout = view.findViewById(R.id.deviceLayout);
        // The same mapping runs again after the first layout pass. The listener then removes
        // itself, so it fires once.
        deviceLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    String value = presenter.getStreamValue();
                    if ("1".equals(value)) {
                        showOpenState(true);
                    } else if ("2".equals(value)) {
                        showCloseState();
                    } else if ("3".equals(value)) {
                        showPauseState();
                    }

                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        deviceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        deviceLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so bus delivery ends with the
        // fragment.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Messages can arrive before initInject has set the presenter; those are dropped.
        if (presenter == null) {
            return;
        }
        super.onEvent(presenter.getFeedId(), message);
    }

    @Override
    public void onSteamInfoChange(String streamId, String currentValue) {

        // Pushed open changes pass immediate as true, as the initial mapping does, so the shutter
        // jumps to open instead of animating.
        if ("1".equals(currentValue)) {
            showOpenState(true);
        } else if ("2".equals(currentValue)) {
            showCloseState();
        } else if ("3".equals(currentValue)) {
            showPauseState();
        }
    }


    @Override
    public DeviceContract.Presenter initInject(long feedId, String uuid) {
        // The module holds this fragment as the view, plus feed id and uuid; the presenter field
        // read on return is expected to have been set by the injection.
        DaggerRollerShuttersComponent.builder()
                .baseAppComponent(baseAppComponent())
                .module(new RollerShuttersModule(this, feedId, uuid))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);

        // The cast throws ClassCastException for any other presenter type.
        this.presenter = (CurtainPresenter) presenter;
        Log.e(TAG, "setPresenter mSlidingWindowPresenter = " + this.presenter);
    }

    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse response) {
        // Only the WORK1 stream is read; failed responses, a null result, an empty list, null
        // entries and entries without an id are skipped. Open animates on this path, unlike the
        // push path.
        if (!response.isSuccess()) return;
        if (response.result == null) return;
        List<GetDeviceStreamResponse.Stream> streams = response.result.streams;
        if (streams == null || streams.isEmpty()) return;

        for (GetDeviceStreamResponse.Stream stream : streams) {
            if (stream == null || TextUtils.isEmpty(stream.stream_id))
                continue;

            if (stream.stream_id.equals(CurtainControl.WORK1.streamid())) {
                if ("2".equals(stream.current_value)) {
                    showCloseState();
                } else if ("1".equals(stream.current_value)) {
                    showOpenState(false);
                } else if ("3".equals(stream.current_value)) {
                    showPauseState();
                }
            }
        }
    }

    @Override
    public final void onPauseSuccess() {
        // Only pause shows a success toast; open and close just update the display. In each case
        // the state is shown before the refresh request is sent.
        showShortToast(getString(R.string.device_send_command_success_format,
            getString(R.string.device_roller_shutters_command_pause)));
        showPauseState();
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onPauseError(String code, String error) {
        String command = getResources().getString(R.string.device_roller_shutters_command_pause);
        // Error callbacks build the toast from the server's code and message; failure callbacks
        // use the generic failure text with no details.
        showShortToast(getHttpResponseError(command, code, error));
    }

    @Override
    public final void onPauseFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
            getString(R.string.device_roller_shutters_command_pause)));
    }

    @Override
    public final void onCloseSuccess() {
        showCloseState();
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onCloseError(String responseCode, String errorMessage) {
        String command = getResources().getString(R.string.device_roller_shutters_command_close);
        showShortToast(getHttpResponseError(command, responseCode, errorMessage));
    }

    @Override
    public final void onCloseFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
            getString(R.string.device_roller_shutters_command_close)));
    }

    @Override
    public final void onOpenSuccess() {
        showOpenState(false);
        sendCommandSuccessRefrashState();
    }

    @Override
    public final void onOpenError(String responseCode, String errorMessage) {
        String command = getResources().getString(R.string.device_roller_shutters_command_open);
        showShortToast(getHttpResponseError(command, responseCode, errorMessage));
    }

    @Override
    public final void onOpenFailure() {
        showShortToast(getString(R.string.device_send_command_failure_format,
            getString(R.string.device_roller_shutters_command_open)));
    }

    /**
     * Null until initInject or setPresenter runs; onEvent guards against that, while onClick and
     * onViewCreated assume it is set.
     */
    CurtainPresenter presenter;

    private static ObjectAnimator createScaleAnimator(View target, float fromY, float
        curY, float toY) {
        // The pivot sits one pixel from the top, so the image shrinks upward toward its top edge.
        target.setPivotY(1f);
        ObjectAnimator animatorSetY = ObjectAnimator.ofFloat(target, View.SCALE_Y, curY, toY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and later, starting another animator on the same image and property
            // cancels this one.
            animatorSetY.setAutoCancel(true);
        }
        return animatorSetY;
    }

    /**
     * Scale Y where the last stop left the image, from 0.25 fully open to 1.0 fully closed. It
     * starts at 0, which stopAnimations treats as closed.
     */
    private float  currentScale;
    private ObjectAnimator openAnimator;
    private  ObjectAnimator closeAnimator;

    private void startOpenAnimation(boolean immediate) {
        float curY = stopAnimations();

        // The scale runs from 1.0 closed to 0.25 open, a span of 0.75 covered in 5000 ms. Starting
        // at 1.0 gives (1.0 - 0.25) * 5000 / 0.75 = 5000 ms; starting at 0.625 gives 2500 ms.
        float toY = 0.25F;
        float duration = (curY - toY) * 5000 / (0.75F - 0);
        Log.e(TAG, "startOpenScaleAnimatorSet scaleY:" + curY + ",duration:" + duration);

        ObjectAnimator openAnimatorY = createScaleAnimator(rollerImage, 1f, curY, toY);
        if (immediate) {
            // A zero duration jumps straight to 0.25, which is used for restored state.
            openAnimatorY.setDuration(0);
        } else {
            openAnimatorY.setDuration((int) duration);
        }
        this.openAnimator = openAnimatorY;
        openAnimatorY.start();
    }

    private void startCloseAnimation() {
        float curY = stopAnimations();

        float toY = 1.0F;
        // Closing uses the same rate: from 0.25 it takes 5000 ms, and from 0.7 it takes (1.0 -
        // 0.7) * 5000 / 0.75 = 2000 ms.
        float duration = (toY - curY) * 5000 / 0.75F;
        Log.e(TAG, "startCloseScaleAnimatorSet scaleY:" + curY + ",duration:" + duration);

        ObjectAnimator closeAnimatorY = createScaleAnimator(rollerImage, 1f, curY, toY);
        closeAnimatorY.setDuration((int) duration);
        this.closeAnimator = closeAnimatorY;
        closeAnimatorY.start();
    }

    /**
     * Returns the scale the next animation starts from and records it in currentScale. A stored
     * value below 0.25, such as the initial 0, is taken as 1.0, closed. If an animator exists, its
     * current animated value replaces that; it is cancelled if running and then cleared. If both
     * exist, the close animator's value is used.
     */
    private float stopAnimations(){
        float curY = currentScale;
        if (curY >= 0.25F) {
            currentScale = 0.0F;
        } else {
            curY = 1.0F;
        }

        if (openAnimator != null) {
            curY = (float) openAnimator.getAnimatedValue();
            if (openAnimator.isRunning()) {
                openAnimator.cancel();
            }
            this.openAnimator = null;
        }

        if (closeAnimator != null) {
            curY = (float) closeAnimator.getAnimatedValue();
            if (closeAnimator.isRunning()) {
                closeAnimator.cancel();
            }
            this.closeAnimator = null;
        }

        // currentScale changes only here, not while an animation runs; an animator that has
        // finished is still held, so its final value is read back on the next call.
        currentScale = curY;

        return curY;
    }

    private void showOpenState(boolean immediate) {
        stateText.setText(R.string.device_roller_shutters_state_open);
        startOpenAnimation(immediate);
    }

    private void showCloseState() {
        stateText.setText(R.string.device_roller_shutters_state_close);
        startCloseAnimation();
    }

    private void showPauseState() {
        stateText.setText(R.string.device_roller_shutters_state_pause);
        // Pause freezes the image at its current scale by cancelling any running animator.
        stopAnimations();
    }

    public void onClick(View view) {
        int id = view.getId();

        // The pause button sends stop.
        if (id == R.id.ctrlOpenIv) {
            presenter.open();
        } else if (id == R.id.ctrlPauseIv) {
            presenter.stop();
        } else if (id == R.id.ctrlCloseIv) {
            presenter.close();
        }
    }

   /**
    * Timer save and delete events are handed to the base fragment; the subscription is what lets
    * the bus deliver them here.
    */
   @Subscribe
   public void onEvent(DeviceSetTimerDeleteSuccessEvent event) {
       super.onEvent(event);
   }

    @Subscribe
    public void onEvent(DeviceSetTimerSaveSuccessEvent event) {
        super.onEvent(event);
    }
}
