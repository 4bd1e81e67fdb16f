/*
 * Shows a dialog with a start and an end value, either two dates (type 0, text as yyyy-MM-dd) or
 * two times of day (type 1, text as HH:mm or HH:mm:ss). The values live in two TextViews bound in
 * onCreateDialog, and onActivityCreated fills them from the arguments or from defaults. Tapping
 * either value opens a platform date or time picker, and its result is checked against the other
 * value before it is written back. After that the TextView text is the only record of the values:
 * OK reads it, pads times to seconds and passes start and end to the callback.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.BaseDialogFragment;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util2.ToastUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.Calendar;

import rx.functions.Action2;

/**
 * Datepicker.
 *
 */
public class DoubleDateTimePicketFragment extends BaseDialogFragment {

    /**
     * Initial start and end texts; once the dialog is showing, the TextViews hold the current
     * values and picking does not update these fields.
     */
    String startDate, endDate;

    @BindView(R.id.startDateTitleTV)
    TextView startDateTV;
    @BindView(R.id.startDateDscTv)
    TextView startDateDscTv;
    @BindView(R.id.endDateTitleTV)
    TextView endDateTv;
    @BindView(R.id.endDateDescTv)
    TextView endDateDescTv;

    /**
     * Created on the first tap and reused after that; later taps only move them to the current
     * text.
     */
    DatePickerDialog startDatePicker;
    DatePickerDialog endDatePicker;
    TimePickerDialog startTimePicker;
    TimePickerDialog endTimePicker;

    /**
     * 0 selects date mode; any other value gets time titles and time pickers, but only 1 gets
     * default values in onActivityCreated.
     */
    int pickerType = 0 ;

    /**
     * Packs the mode and initial texts into the arguments read back in onCreate; empty or null
     * texts make onActivityCreated fall back to defaults.
     */
    public static DoubleDateTimePicketFragment newInstance(int type, String startDate, String endDate) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putString("startDateStr",startDate);
        args.putString("endDateStr",endDate);
        DoubleDateTimePicketFragment fragment = new DoubleDateTimePicketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignores the call unless both texts are non-empty, and writes straight to the TextViews, so
     * the dialog's views must already be bound.
     */
    public final void updateDates(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return;
        }
        this.startDate = startDate;
        this.endDate = endDate;
        startDateDscTv.setText(this.startDate);
        endDateDescTv.setText(this.endDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pickerType = bundle.getInt("type",pickerType);
        // Arguments only fill the fields while either one is empty, so a pair already held is
        // kept.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            startDate = bundle.getString("startDateStr",startDate);
            endDate = bundle.getString("endDateStr",endDate);
        }

        setLayoutEnabled(false);
    }

    /**
     * Returns 0 because the layout is inflated in onCreateDialog instead.
     */
    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_double_datepicker, null, false);
        // Binding has to happen before the title TextViews are changed below.
        ButterKnife.bind(this, view);
        // The negative button has no listener, so it only dismisses the dialog; the positive
        // button forwards to onOkClicked.
        builder.setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> onOkClicked(dialog, which))
                .setNegativeButton(R.string.cancel, null);
        if(pickerType == 0){
            builder.setTitle("选择日期");
        }else {
            builder.setTitle("选择时间段");
            startDateTV.setText("开始时间");
            endDateTv.setText("结束时间");
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }

    /**
     * In time mode this overwrites the title texts with prompt texts; it reads the bound views, so
     * they must already exist.
     */
    @Override
    public final void initData() {
        if(pickerType == 1){
            startDateTV.setText("选择开始时间");
            endDateTv.setText("选择结束时间");
        }
    }

    /**
     * With no callback set, pressing OK only dismisses the dialog.
     */
    private void onOkClicked(DialogInterface dialog, int which) {

        if (selectionCallback != null) {
            String start = startDateDscTv.getText().toString();
            String end = endDateDescTv.getText().toString();

            //只有时分时补齐秒
            if(pickerType == 1){
                // A five-character time came from the picker; the start becomes the first second
                // of its minute and the end the last, so 09:15 to 17:40 is reported as 09:15:00 to
                // 17:40:59, while eight-character defaults pass unchanged.
                if(start.length() == 5) start += ":00";
                if(end.length() == 5) end += ":59";
            }
            selectionCallback.call(start, end);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (pickerType){
            case 0:
                // Supplied texts take priority over defaults and are shown as given.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    startDateDscTv.setText(this.startDate);
                    endDateDescTv.setText(this.endDate);
                    return;
                }
                // fields holds year, 1-based month and day, hence the minus one for Calendar's
                // 0-based month below.
                int[] fields = DateUtil.getDateFields();
                startDateDscTv.setText(formatDate(fields[0], fields[1], fields[2]));
                //结束日期默认为一个月后
                Calendar oneMonthLater = Calendar.getInstance();
                // Clearing drops the current time of day and other fields, so only the date set
                // next remains.
                oneMonthLater.clear();
                oneMonthLater.set(fields[0], fields[1] - 1, fields[2]);
                // Calendar clamps an overflowing day, so the 31st of a month followed by a 30-day
                // month gives the 30th.
                oneMonthLater.add(Calendar.MONTH, 1);
                endDateDescTv.setText(formatDate(oneMonthLater.get(Calendar.YEAR),
                        oneMonthLater.get(Calendar.MONTH) + 1, oneMonthLater.get(Calendar.DAY_OF_MONTH)));
                break;
            case 1:
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    startDateDscTv.setText(this.startDate);
                    endDateDescTv.setText(this.endDate);
                    return;
                }
                // These defaults already include seconds, so onOkClicked leaves them unpadded.
                startDateDscTv.setText("08:30:00");
                endDateDescTv.setText("18:30:59");
                break;
            // Other types leave both TextViews with the layout's own text.
            default:
                break;
        }

    }

    @Override
    public final void bindViews(View view) {

    }

    @OnClick({R.id.endDateDescTv, R.id.startDateDscTv})
    void onClick(View view) {
        switch (view.getId()) {
            // The picker opens at the value currently shown, parsed back from the TextView text.
            case R.id.startDateDscTv: {
                String d = startDateDscTv.getText().toString();
                if(pickerType == 0){
                    FragmentActivity context = getActivity();
                    int[] dates = parseDate(d);
                    if(startDatePicker == null){
                        // DatePickerDialog months are 0-based, so the parsed 1-based month is
                        // lowered by one.
                        startDatePicker = new DatePickerDialog(context, (view1, year, monthOfYear, dayOfMonth) ->
                                DoubleDateTimePicketFragment.this.onStartDateSet(view1, year, monthOfYear, dayOfMonth), dates[0], dates[1] - 1, dates[2]);
                        startDatePicker.setCanceledOnTouchOutside(false);
                    }else {
                        startDatePicker.updateDate(dates[0], dates[1] - 1, dates[2]);
                    }


                    startDatePicker.show();
                }else {
                    FragmentActivity context = getActivity();
                    int[] dates = parseTime(d);
                    if(startTimePicker == null){
                        // Uses 24-hour mode; the seconds from parseTime are dropped because the
                        // picker has none.
                        startTimePicker = new TimePickerDialog(context, (view1, hourOfDay,  minute) ->
                                DoubleDateTimePicketFragment.this.onStartTimeSet(view1, hourOfDay, minute), dates[0], dates[1] , true);
                                startTimePicker.setCanceledOnTouchOutside(false);
                    }else {
                        startTimePicker.updateTime(dates[0], dates[1]);
                    }

                    startTimePicker.show();
                }
            }
                break;

            case R.id.endDateDescTv:{
                String d = endDateDescTv.getText().toString();
                if(pickerType == 0){
                    FragmentActivity context = getActivity();
                    int[] dates = parseDate(d);
                    if(endDatePicker == null){
                        endDatePicker= new DatePickerDialog(context, (view1, year, monthOfYear, dayOfMonth) ->
                                DoubleDateTimePicketFragment.this.onEndDateSet(view1, year, monthOfYear, dayOfMonth), dates[0], dates[1] - 1, dates[2]);
                        endDatePicker.setCanceledOnTouchOutside(false);
                    }else {
                        endDatePicker.updateDate(dates[0], dates[1] - 1, dates[2]);
                    }
                    endDatePicker.show();
                }else {
                    FragmentActivity context = getActivity();
                    int[] dates = parseTime(d);
                    if(endTimePicker == null){
                        endTimePicker = new TimePickerDialog(context, (view1, hourOfDay,  minute) ->
                                DoubleDateTimePicketFragment.this.onEndTimeSet(view1, hourOfDay, minute), dates[0], dates[1] , true);
                        endTimePicker.setCanceledOnTouchOutside(false);
                    }else {
                        endTimePicker.updateTime(dates[0], dates[1]);
                    }

                    endTimePicker.show();
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Returns year, 1-based month and day from yyyy-MM-dd text, and falls back to
     * DateUtil.getDateFields() when the text is empty or DateUtil returns null.
     */
    private static int[] parseDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            org.threeten.bp.LocalDate localDate = DateUtil.parseLocalDate(date, "yyyy-MM-dd");
            if (localDate != null) {
                return new int[]{localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth()};
            }
        }
        return DateUtil.getDateFields();
    }

    private static int[] parseTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Length 5 means HH:mm from the picker and anything else is read as HH:mm:ss; text
            // matching neither makes LocalTime.parse throw instead of returning null.
            String format = time.length() == 5 ? "HH:mm" : "HH:mm:ss";
            org.threeten.bp.LocalTime localTime = org.threeten.bp.LocalTime.parse(time, org.threeten.bp.format.DateTimeFormatter.ofPattern(format));
            if (localTime != null) {
                return new int[]{localTime.getHour(), localTime.getMinute(), localTime.getSecond()};
            }
        }
        return DateUtil.getTimeFields();
    }

    /**
     * Rejects a start before today, then a start later than the end, showing a toast and leaving
     * the text unchanged in either case.
     */
    private void onStartDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        org.threeten.bp.LocalDate today = org.threeten.bp.LocalDate.now();
        if (org.threeten.bp.LocalDate.of(year, monthOfYear + 1, dayOfMonth).isBefore(today)) {
            ToastUtils.showShort(BaseContext.getStringRes(R.string.addshare_time_set_valid_msg));
            return;
        }
        String start = formatDate(year, monthOfYear + 1, dayOfMonth);
        String end = endDateDescTv.getText().toString();
        // Plain string comparison gives the right order here only because both sides are
        // zero-padded yyyy-MM-dd of equal length, with formatDate supplying that padding.
        if (start.compareTo(end) > 0) {
            ToastUtils.showShort(getString(R.string.addshare_time_set_msg));
            return;
        }

        startDateDscTv.setText(start);
    }

    /**
     * Pads month and day to two digits, so month 3 and day 7 give -03-07; the year is written
     * unchanged.
     */
    private static String formatDate(int year, int month, int day) {
        return new StringBuilder()
                .append(year).append("-")
                .append(month < 10 ? "0" : "")
                .append(month).append("-")
                .append(day < 10 ? "0" : "")
                .append(day).toString();
    }

    /**
     * Only the order against the start is checked, and an end equal to the start is accepted.
     */
    private void onEndDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String end = formatDate(year, monthOfYear + 1, dayOfMonth);
        String start = startDateDscTv.getText().toString();
        if (end.compareTo(start) < 0) {
            ToastUtils.showShort(getString(R.string.addshare_time_set_msg));
            return;
        }
        endDateDescTv.setText(end);
    }

    /**
     * The picked HH:mm is compared with an end that may carry seconds: against 18:30:59, 18:30 is
     * smaller as a prefix and is accepted, while 18:31 is rejected.
     */
    private void onStartTimeSet(TimePicker view,int hourOfDay, int minute){
        String start = formatTime(hourOfDay,minute);
        String end = endDateDescTv.getText().toString();
        if(start.compareTo(end) > 0){
            ToastUtils.showShort(getString(R.string.addshare_time_set_msg));
            return;
        }
        startDateDscTv.setText(start);
    }

    private static String formatTime(int hour, int minute) {
        return  new StringBuilder()
                .append(hour <10 ? "0" : "")
                .append(hour).append(":")
                .append(minute < 10 ? "0" : "")
                .append(minute).toString();
    }

    /**
     * Appending :59 lets the end cover its whole minute, so 08:30 against a start of 08:30:00
     * compares as 08:30:59 and is accepted.
     */
    private void onEndTimeSet(TimePicker view,int hourOfDay, int minute){
        String end = formatTime(hourOfDay,minute);
        String start = startDateDscTv.getText().toString();
        if((end + ":59").compareTo(start) < 0){
            ToastUtils.showShort(getString(R.string.addshare_time_set_msg));
            return;
        }
        endDateDescTv.setText(end);
    }

    /**
     * Receives start then end; it must be set before OK is pressed, since onOkClicked reads it at
     * that moment.
     */
    private Action2<String, String> selectionCallback;

    public final void setSelectionCallback(Action2<String, String> selectionCallback) {
        this.selectionCallback = selectionCallback;
    }
}
