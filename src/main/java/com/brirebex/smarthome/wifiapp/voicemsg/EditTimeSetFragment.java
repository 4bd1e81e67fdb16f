/*
 * Bottom-anchored dialog that lets the user pick a date and a time, starting from the current date
 * and time. The chosen fields live in instance variables. The two labels open the platform date
 * and time pickers, and those pickers write back through onDateSet and onTimeSet. The confirm
 * button turns the fields into epoch milliseconds for the confirm callback, while cancel only
 * notifies the cancel callback.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseDialogFragment;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Calendar;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 编辑时间
 */
public class EditTimeSetFragment extends BaseDialogFragment {

    int year;//年
    /**
     * Zero-based (0–11), as Calendar and DatePickerDialog expect; the label adds 1 back.
     */
    int month;//月
    int day;//日
    int hour;//时
    int minute;//分

    /**
     * Both callbacks are optional; when one is unset, tapping its button does nothing.
     */
    private Action1<Long> confirmListener;
    private Action0 cancelListener;

    public static EditTimeSetFragment newInstance(Bundle bundle) {
        EditTimeSetFragment fragment = new EditTimeSetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGravityBottom(Gravity.START | Gravity.BOTTOM);
    }

    /**
     * Returns this so the setters can be chained after newInstance.
     */
    public final EditTimeSetFragment setConfirmListener(Action1<Long> confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public final EditTimeSetFragment setCancelListener(Action0 cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DateUtil gives a one-based month, so the code subtracts 1 here. For example, a value of
        // 3 is stored as 2 and shown as "3月".
        int[] getDateFields = DateUtil.getDateFields();
        year = getDateFields[0];
        month = getDateFields[1]-1;
        day = getDateFields[2];
        int[] getTimeFields = DateUtil.getTimeFields();
        hour = getTimeFields[0];
        minute = getTimeFields[1];

        selectDateTv.setText(year + "年" + (month+1) + "月" + day + "日");
        // Numbers are not zero-padded, so 9:05 shows as "9时5分".
        selectTimeTv.setText(hour + "时" + minute + "分");
    }

    /**
     * Hook called by the base dialog class; it binds the same views as onViewCreated.
     */
    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voidce_timeset_edit;
    }

    @BindView(R.id.selectDateTv)
    TextView selectDateTv;

    @BindView(R.id.selectTimeTv)
    TextView selectTimeTv;

    @OnClick({R.id.cancelTV, R.id.okSubmitTv, R.id.selectDateTv, R.id.selectTimeTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTV: {
                if (cancelListener != null) {
                    cancelListener.call();
                }
                break;
            }
            // Calendar.set leaves seconds and milliseconds at the current time. Picking 10:30 at
            // 10:29:47.120 therefore reports 10:30:47.120.
            case R.id.okSubmitTv: {
                if (confirmListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, hour, minute);
                    confirmListener.call(calendar.getTimeInMillis());
                }
                break;
            }
            // Reloads today's date into the fields before opening the picker, so the picker always
            // starts at today rather than at an earlier choice.
            case R.id.selectDateTv: {
                int[] getDateFields = DateUtil.getDateFields();
                year = getDateFields[0];
                month = getDateFields[1]-1;
                day = getDateFields[2];

                // DatePickerDialog expects a zero-based month
                new DatePickerDialog(getActivity(), (datePicker, year, month, dayOfMonth) -> onDateSet(datePicker, year, month, dayOfMonth), getDateFields[0], getDateFields[1] - 1, getDateFields[2]).show();
                break;
            }
            case R.id.selectTimeTv: {
                int[] getTimeFields = DateUtil.getTimeFields();
                hour = getTimeFields[0];
                minute = getTimeFields[1];

                // The final true selects a 24-hour clock, so hourOfDay arrives in the range 0–23.
                new TimePickerDialog(getActivity(), (timePicker, hourOfDay, minute) -> onTimeSet(timePicker, hourOfDay, minute), hour, minute, true).show();
                break;
            }
        }
    }

    /**
     * Receives a zero-based month from DatePickerDialog and stores it as is.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;

        selectDateTv.setText(year + "年" + (month+1) + "月" + day + "日");
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;

        selectTimeTv.setText(hour + "时" + minute + "分");
    }

    /**
     * Zero inset lets the dialog span the full screen width.
     */
    @Override
    protected int getInsetPadding() {
        return 0;
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is 203 dp converted to pixels for the screen density. dimAmount 0 leaves the
        // screen behind the dialog undimmed.
        params.height = DensityUtils.dp2px(getActivity(), 203);
        params.dimAmount = 0;
    }

}
