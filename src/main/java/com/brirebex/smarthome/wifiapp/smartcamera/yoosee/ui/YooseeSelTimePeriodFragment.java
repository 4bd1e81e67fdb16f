/*
 * Dialog that lets the user pick a start and an end time on two wheel widgets and reports the
 * combined period as text. newInstance stores an initial period string in the arguments, onCreate
 * reads it back, and initData shows it. initData also wires both wheels to refresh the label on
 * change and subscribes to submit clicks. The label holds "start-end"; on submit it is rebuilt
 * from both wheels and its text goes to the callback, which has to be set through
 * setPeriodCallback beforehand or the result is dropped. initData reads the views that bindViews
 * binds.
 */
package com.brirebex.smarthome.wifiapp.smartcamera.yoosee.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseDialogFragment;
import com.brirebex.smarthome.base.ui.widget.MinHourWheelLayout;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

import rx.functions.Action1;

/**
 * 选择时间段
 *
 */

public class YooseeSelTimePeriodFragment extends BaseDialogFragment {

  /**
   * The period travels in the arguments bundle under "periodTime", so it is restored with the
   * fragment; null is allowed and leaves the label at its layout text.
   */
  public static YooseeSelTimePeriodFragment newInstance(String periodTime) {
    Bundle args = new Bundle();
    args.putString("periodTime", periodTime);
    YooseeSelTimePeriodFragment fragment = new YooseeSelTimePeriodFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @BindView(R.id.periodTv)
  TextView periodTv;
  @BindView(R.id.startTimeLL)
  MinHourWheelLayout startTimeLL;
  @BindView(R.id.endTimeLL)
  MinHourWheelLayout endTimeLL;
  @BindView(R.id.btnSubmit)
  Button btnSubmit;

  private Action1<String> periodCallback;
  private String periodTime;

  @Override protected final int getLayoutId() {
    return R.layout.fragment_yoosee_timeperiodset;
  }

  public final void setPeriodCallback(Action1<String> periodCallback) {
    this.periodCallback = periodCallback;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    periodTime = getArguments().getString("periodTime");
  }

  @Override public final void bindViews(View rootView) {
    ButterKnife.bind(this, rootView);
  }

  @Override protected final int getInsetPadding() {
    return DensityUtils.dp2px(getActivity(), 25f);
  }

  @Override public final void initData() {
    // A null or empty period keeps whatever periodTv shows from the layout.
    if (!TextUtils.isEmpty(periodTime))
      periodTv.setText(periodTime);

    // Each wheel callback carries only its own new value, so the other end is read from the
    // opposite wheel; a new start s with end e shown gives the label "s-e".
    startTimeLL.setSelectPeriodTextAct(this::onStartTimeChanged);
    endTimeLL.setSelectPeriodTextAct(this::onEndTimeChanged);
    // RxView.clicks emits one Void per tap on the submit button.
    com.jakewharton.rxbinding.view.RxView.clicks(btnSubmit).subscribe(this::onSubmitClicked);
  }

  private void onStartTimeChanged(String s) {
    updatePeriodText(s, endTimeLL.getSelectedTime());
  }

  private void onEndTimeChanged(String s) {
    updatePeriodText(startTimeLL.getSelectedTime(), s);
  }

  /**
   * The label is rebuilt before reporting, so the callback gets the current wheel values even if
   * no wheel change fired since the dialog opened.
   */
  private void onSubmitClicked(Void aVoid) {
    String startTime = startTimeLL.getSelectedTime();
    String endTime = endTimeLL.getSelectedTime();
    updatePeriodText(startTime, endTime);

    if (periodCallback != null) {
      periodCallback.call(periodTv.getText().toString());
    }
  }

  private void updatePeriodText(String startTime, String endTime) {
    periodTv.setText(startTime + "-" + endTime);
  }
}
