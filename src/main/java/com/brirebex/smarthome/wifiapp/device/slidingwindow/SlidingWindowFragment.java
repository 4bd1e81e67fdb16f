/*
 * Drives the sliding-window control screen. Three buttons send open, pause and close commands
 * through the presenter. The shown state changes only when a command succeeds, a pushed stream
 * value arrives, the stream query returns, or the view is created and laid out. Each state sets a
 * label and animates the left image's translationX between 0 and maxTranslationX, which is
 * measured from view widths after layout. pauseTranslationX carries the image's position from one
 * animation to the next, so each run starts where the last stopped and lasts in proportion to the
 * distance left, 5000 ms for the full span.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.brirebex.smarthome.api.ws.model.message.TransmissionStringMessage;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.http.GetDeviceStreamResponse;
import com.brirebex.smarthome.base.event.DeviceSetTimerDeleteSuccessEvent;
import com.brirebex.smarthome.base.event.DeviceSetTimerSaveSuccessEvent;
import com.brirebex.smarthome.device.stream.CurtainControl;
import com.brirebex.smarthome.resources.ResourceIds;
import com.brirebex.smarthome.wifiapp.device.DeviceContract;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

import java.util.List;

/**
 * 智能窗帘 控制页面
 */
public class SlidingWindowFragment extends DeviceTimerBaseFragment implements SlidingWindowContract.ViewContract {

    public final static String TAG = SlidingWindowFragment.class.getName();

    ImageView leftImageView;
    ImageView rightImageView;
    RelativeLayout slidingWindowLayout;
    SlidingWindowPresenter presenter;

    TextView stateTextView;

    /**
     * Pixel distance between the closed position (0) and the open position. 0 means not yet
     * measured; once positive it is never recomputed.
     */
    private int maxTranslationX;
    /**
     * At most one of these two sets is non-null at a time, because every start goes through
     * stopAnimators, which clears both.
     */
    private AnimatorSet openAnimatorSet;
    private AnimatorSet closeAnimatorSet;
    /**
     * Last known translation of the left image, between 0 and maxTranslationX; the next animation
     * starts from here.
     */
    private float pauseTranslationX;

    /**
     * static的fragment生成方法,参数通过Bundle传入
     */
    public static SlidingWindowFragment newInstance(long feedId, String UUID) {
        // The feed id and UUID travel in the arguments bundle under "feedId" and "uuid", which
        // Android keeps across fragment re-creation.
        Bundle args = new Bundle();
        args.putLong("feedId", feedId);
        args.putString("uuid", UUID);
        SlidingWindowFragment fragment = new SlidingWindowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.device_fragment_sliding_window, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateTextView = (TextView) view.findViewById(ResourceIds.IdRes.stateTv);
        leftImageView = (ImageView) view.findViewById(ResourceIds.IdRes.slidingWindowLeftIv);
        rightImageView = (ImageView) view.findViewById(ResourceIds.IdRes.slidingWindowRightIv);
        slidingWindowLayout = (RelativeLayout) view.findViewById(ResourceIds.IdRes.slidingWindowLayout);
        view.findViewById(ResourceIds.IdRes.ctrlOpenIv).setOnClickListener(this::onClick);
        view.findViewById(ResourceIds.IdRes.ctrlPauseIv).setOnClickListener(this::onClick);
        view.findViewById(ResourceIds.IdRes.ctrlCloseIv).setOnClickListener(this::onClick);

        // presenter is used without a null check, so injection must happen before the view is
        // created. Widths may still be 0 here; then computeMaxTranslation fails and only the label
        // changes.
        String feedStatus = presenter.getFeedStatus();
        // Any status other than "1", "2" or "3", including null, changes neither the label nor the
        // image.
        if ("1".equals(feedStatus)) { //open
            showOpenState(false);
        } else if ("2".equals(feedStatus)) { //close
            showCloseState();
        } else if ("3".equals(feedStatus)) { //pause
            showPauseState();
        }

        //布局完成后才能取得控件宽度,再按当前状态刷新一次
        View deviceLayout = view.findViewById(ResourceIds.IdRes.deviceLayout);
        // Runs after the first layout pass, when widths are known, to apply the status again with
        // a measured maxTranslationX. It then removes itself so later layouts do not restart the
        // animation.
        deviceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String feedStatus = presenter.getFeedStatus();
                if ("1".equals(feedStatus)) { //open
                    showOpenState(false);
                } else if ("2".equals(feedStatus)) { //close
                    showCloseState();
                } else if ("3".equals(feedStatus)) { //pause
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
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive bus
        // events from creation until destruction.
        RxBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus delivery before the base teardown runs.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(TransmissionStringMessage message) {
        // Bus events can arrive before injection has set presenter; those are dropped.
        if (null==presenter) {
            return;
        }
        // Handling is left to the base class, which is given this screen's feed id.
        super.onEvent(presenter.getFeedId(), message);
    }

    @Override
    public void onSteamInfoChange(String streamid, String currentvalue) {
        // streamid is not checked here: the value alone picks the state, and values other than
        // "1", "2" and "3" are ignored.
        if ("1".equals(currentvalue)) {
            showOpenState(false);
            return;
        }
        if ("2".equals(currentvalue)) {
            showCloseState();
            return;
        }
        if ("3".equals(currentvalue)) {
            showPauseState();
        }
    }

    @Override
    public DeviceContract.Presenter initInject(long feedId, String UUID) {
        // Builds a component from the base app component and a module holding this view, feed id
        // and UUID, then injects this fragment.
        DaggerSlidingWindowComponent.builder()
                .baseAppComponent(baseAppComponent())
                .presenterModule(new SlidingWindowModule(this, feedId, UUID))
                .build()
                .inject(this);

        // Returns whatever the presenter field holds after inject.
        return presenter;
    }

    @Override
    public void setPresenter(DeviceContract.Presenter presenter) {
        super.setPresenter(presenter);
        // The cast throws ClassCastException if any other DeviceContract.Presenter is passed.
        this.presenter = (SlidingWindowPresenter) presenter;
        Log.e(TAG, "setPresenter mSlidingWindowPresenter = " + this.presenter);
    }

    /**
     * 获取当前状态的响应回调
     * @param getDeviceStreamResponse
     */
    @Override
    public void onGetDeviceStreamNext(GetDeviceStreamResponse getDeviceStreamResponse) {
        // getDeviceStreamResponse must not be null. An unsuccessful response, a null result or an
        // empty stream list changes nothing.
        if (getDeviceStreamResponse.isSuccess()) {

            if (getDeviceStreamResponse.result == null) {
                return;
            }
            List<GetDeviceStreamResponse.Stream> streams = getDeviceStreamResponse.result.streams;
            if (streams == null || streams.isEmpty()) { //资源为空
                return;
            }

            for (GetDeviceStreamResponse.Stream stream: streams) {
                // Only streams whose id equals CurtainControl.WORK1's stream id drive the state.
                // If several match, each applies its state in turn and the last one's animation
                // remains, because every start stops the one before.
                if (stream != null && !TextUtils.isEmpty(stream.stream_id)
                        && stream.stream_id.equals(CurtainControl.WORK1.streamid())) {
                    if ("2".equals(stream.current_value)) { //close
                        showCloseState();
                    } else if ("1".equals(stream.current_value)) { //open
                        showOpenState(false);
                    }else if ("3".equals(stream.current_value)) { //pause
                        showPauseState();
                    }
                }
            }
        }
    }

    /**
     * 命令回调
     */
    @Override
    public final void onPauseSucceeded() {
        // Only a pause success shows a toast; open and close successes update the state silently.
        // sendCommandSuccessRefrashState runs after the local state is shown.
        showShortToast(getString(ResourceIds.ResourceStrings.device_send_command_success_format, getString(ResourceIds.ResourceStrings.device_sliding_window_command_pause)));

        showPauseState();
        sendCommandSuccessRefrashState();
    }
    @Override
    public final void onPauseFailed(String code, String message) {
        // Failed callbacks show the code and message through getHttpResponseError, and Errored
        // ones show the generic failure format. Neither changes the displayed state.
        showShortToast(getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_sliding_window_command_pause), code, message));
    }
    @Override
    public final void onPauseErrored() {
        showShortToast(getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_sliding_window_command_pause)));
    }
    @Override
    public final void onCloseSucceeded() {
        showCloseState();
        sendCommandSuccessRefrashState();
    }
    @Override
    public final void onCloseFailed(String code, String message) {
        showShortToast(getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_sliding_window_command_close), code, message));
    }
    @Override
    public final void onCloseErrored() {
        showShortToast(getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_sliding_window_command_close)));
    }
    @Override
    public final void onOpenSucceeded() {
        showOpenState(false);
        sendCommandSuccessRefrashState();
    }
    @Override
    public final void onOpenFailed(String code, String message) {
        showShortToast(getHttpResponseError(getResources().getString(ResourceIds.ResourceStrings.device_sliding_window_command_open), code, message));
    }
    @Override
    public final void onOpenErrored() {
        showShortToast(getString(ResourceIds.ResourceStrings.device_send_command_failure_format, getString(ResourceIds.ResourceStrings.device_sliding_window_command_open)));
    }

    /**
     * 创建水平平移动画
     */
    private static ObjectAnimator createTranslationAnimator(View target, float start, float end) {
        // On API 18+, setAutoCancel makes a new ObjectAnimator on the same target and property
        // cancel this one, so two runs do not drive the image at once.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, start, end);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            translationAnimator.setAutoCancel(true);
        }
        return translationAnimator;
    }

    /**
     * 初始化AnimatorSet时,最大的translation length
     */
    private boolean computeMaxTranslation() {
        // Cached: once positive the value is kept as is, so a later change in layout width is not
        // picked up.
        if (maxTranslationX > 0) {
            return true;
        }

        int layoutWidth = slidingWindowLayout.getWidth();
        int leftImageWidth = leftImageView.getWidth();

        // A width of 0 means the image is not laid out yet; callers then skip their animation.
        if (leftImageWidth <= 0) {
            return false;
        }

        // No room to move: a layout no wider than the image would give a zero or negative
        // distance.
        if (layoutWidth <= leftImageWidth) {
            return false;
        }

        // For example, a 1000 px layout and a 400 px image give maxTranslationX 600, the end
        // position of the open animation.
        maxTranslationX = layoutWidth - leftImageWidth;

        return true;
    }

    private boolean startOpenAnimation(boolean isInit) {
        // stopAnimators also measures the distance and captures the current position; if measuring
        // fails, no animation starts and false is returned.
        if (!stopAnimators()) {
            return false;
        }

        //剩余距离的动画时间
        float duration = (this.maxTranslationX - this.pauseTranslationX) * 5000 / this.maxTranslationX;

        Log.e(TAG, "startOpenTranslationAnimatorSet mPauseTranslationX:" + this.pauseTranslationX + ",maxTranslationX:" + this.maxTranslationX + ",duration:" + duration);

        // The set runs from the captured position to maxTranslationX. For example, max 600 and
        // current 150 give (600 − 150) × 5000 / 600 = 3750 ms; from 0 the run takes the full 5000
        // ms.
        AnimatorSet tempAnimatorSet = new AnimatorSet();
        tempAnimatorSet.playTogether(createTranslationAnimator(leftImageView, this.pauseTranslationX, this.maxTranslationX));

        // With isInit the duration is 0, placing the image at the open position at once.
        if (isInit) {
            tempAnimatorSet.setDuration(0);
        } else {
            tempAnimatorSet.setDuration((int) duration);
        }

        this.openAnimatorSet = tempAnimatorSet;
        this.openAnimatorSet.start();

        return true;
    }

    private boolean startCloseAnimation() {
        if (!stopAnimators()) {
            return false;
        }

        // Time is proportional to the distance back to 0: current 450 of 600 gives 450 × 5000 /
        // 600 = 3750 ms, and from 0 the duration is 0.
        float duration = (this.pauseTranslationX) * 5000 / this.maxTranslationX;

        Log.e(TAG, "startCloseTranslationAnimatorSet mPauseTranslationX:" + this.pauseTranslationX + ",maxTranslationX:" + this.maxTranslationX + ",duration:" + duration);

        AnimatorSet tempAnimatorSet = new AnimatorSet();
        tempAnimatorSet.playTogether(createTranslationAnimator(leftImageView, this.pauseTranslationX, 0));
        tempAnimatorSet.setDuration((int) duration);
        this.closeAnimatorSet = tempAnimatorSet;
        this.closeAnimatorSet.start();

        return true;
    }

    /**
     * Returns false without touching any state if the distance cannot be measured. Otherwise it
     * leaves pauseTranslationX at the image's current position: the animated value of whichever
     * set exists, or else the value stored before.
     */
    private boolean stopAnimators() {

        if (!computeMaxTranslation()) {
            return false;
        }

        //pauseTranslationX >= 0 时为当前窗帘的位置

        float pauseTranslation = maxTranslationX;   //默认为全开
        if (this.pauseTranslationX >= 0.0F) {
            pauseTranslation = this.pauseTranslationX;
        }

        this.pauseTranslationX = 0.0F;

        if (this.openAnimatorSet != null) {
            // The set holds the single animator added by startOpenAnimation. Its animated value is
            // where the image is now, or the end value if the run has finished.
            ObjectAnimator objectAnimator = (ObjectAnimator) this.openAnimatorSet.getChildAnimations().get(0);

            pauseTranslation = (float) objectAnimator.getAnimatedValue();

            // cancel leaves the image where it is, and that spot becomes the start of the next
            // animation.
            if (this.openAnimatorSet.isRunning()) {    //duration时间还没到
                this.openAnimatorSet.cancel();
            }

            this.openAnimatorSet = null;
        }
        if (this.closeAnimatorSet != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) this.closeAnimatorSet.getChildAnimations().get(0);

            pauseTranslation = (float) objectAnimator.getAnimatedValue();

            if (this.closeAnimatorSet.isRunning()) {    //duration时间还没到
                this.closeAnimatorSet.cancel();
            }

            this.closeAnimatorSet = null;
        }
        // For example, an open run from 0 to 600 stopped halfway stores 300, so a following close
        // takes 300 × 5000 / 600 = 2500 ms.
        this.pauseTranslationX = pauseTranslation;

        return true;
    }

    private void showOpenState(boolean isInit) {
        // The label is set even when the animation cannot start because widths are not known yet.
        stateTextView.setText(ResourceIds.ResourceStrings.device_sliding_window_state_open);
        startOpenAnimation(isInit);
    }

    private void showCloseState() {
        stateTextView.setText(ResourceIds.ResourceStrings.device_sliding_window_state_close);
        startCloseAnimation();
    }

    private void showPauseState() {
        stateTextView.setText(ResourceIds.ResourceStrings.device_sliding_window_state_pause);
        // Pausing only freezes the image at its current position and records that position.
        stopAnimators();
    }

    /**
     * The curtain state changes only in the matching onOpen/onClose/onPauseSucceeded callback, not on the
     * click.
     */
    public void onClick(View view) {
        // presenter is used without a null check; ids other than the three buttons are ignored.
        int id = view.getId();
        if (id == ResourceIds.IdRes.ctrlOpenIv) {
            presenter.sendOpenCommand();
            return;
        }
        if (id == ResourceIds.IdRes.ctrlPauseIv) {
            presenter.sendPauseCommand();
            return;
        }
        if (id == ResourceIds.IdRes.ctrlCloseIv) {
            presenter.sendCloseCommand();
        }
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerDeleteSuccessEvent deviceSetTimerDeleteSuccessEvent) {
        // Re-declared so the @Subscribe annotation marks these timer events for the bus
        // registration made in onCreate; handling stays in the base class.
        super.onEvent(deviceSetTimerDeleteSuccessEvent);
    }

    @Subscribe
    @Override
    public void onEvent(DeviceSetTimerSaveSuccessEvent deviceSetTimerSaveSuccessEvent) {
        super.onEvent(deviceSetTimerSaveSuccessEvent);
    }
}
