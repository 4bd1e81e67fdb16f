/*
 * A small untitled dialog fragment, 120 dp square, that shows how many seconds have passed while a
 * key is being learned. When its activity is created it starts a once-per-second counter from 0,
 * which takeUntil stops after the value 20 is emitted. At 20 it shows a timeout toast and
 * dismisses itself. The counter subscription is cancelled on dismiss, on a dismiss that fails with
 * IllegalStateException, and on destroy.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseDialogFragment;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimerDialog extends BaseDialogFragment {

    @BindView(R.id.countdownTV)
    TextView countdownTV;

    /**
     * Per-second counter started in onActivityCreated; may be cancelled more than once, by
     * dismiss, by dismissIfShowing and by onDestroy.
     */
    Subscription countdownSubscription;

    public static TimerDialog newInstance() {
        Bundle args = new Bundle();
        TimerDialog fragment = new TimerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_device_ir_learn_progress;
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        params.width = DensityUtils.dpToPx(BaseContext.getContext(), 120);
        params.height = DensityUtils.dpToPx(BaseContext.getContext(), 120);
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the text before the first tick arrives.
        countdownTV.setText("");

        // Counts the elapsed seconds until the learning timeout is reached
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(TimerDialog::untilTimeout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountdown, Throwable::printStackTrace);
    }

    /**
     * If the dismiss() call throws IllegalStateException, the override's own unsubscribe is skipped, so
     * the countdown is stopped explicitly here.
     */
    public void dismissIfShowing() {
        // Does nothing when the dialog was never shown or is already hidden.
        if (getDialog() != null && getDialog().isShowing()) {
            try {
                dismiss();
            } catch (IllegalStateException ex) {
                // Falls back to a dismissal that tolerates saved state.
                dismissAllowingStateLoss();
                DelayedTasks.unsubscribe(countdownSubscription);
            }
        }
    }

    /**
     * Every path through dismiss() also stops the countdown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DelayedTasks.unsubscribe(countdownSubscription);
    }

    /**
     * Stopped again in case the fragment is destroyed without dismiss() running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DelayedTasks.unsubscribe(countdownSubscription);
    }

    private void updateCountdown(Long time) {
        // Example: tick 7 shows "7s".
        countdownTV.setText(String.valueOf(time + "s"));

        // Uses the same limit of 20 as isTimeout, so the toast fires on the final value the stream
        // delivers.
        if (time >= 20) {
            ToastUtils.showShort(getString(R.string.device_ir_learn_timeout));
            dismissIfShowing();
        }
    }

    private static Boolean isTimeout(Long time) {
        return time >= 20;
    }

    private static Observable<Long> untilTimeout(Observable<Long> origin) {
        return origin.takeUntil(TimerDialog::isTimeout);
    }
}
