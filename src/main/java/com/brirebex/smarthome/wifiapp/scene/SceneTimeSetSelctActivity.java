/*
 * Lets the user pick a time of day and a set of weekdays for a scene's timed trigger, then posts
 * the choice as a space-separated cron-style expression. The outer list has two rows. Row 0 shows
 * the time and opens a 24-hour TimePickerDialog; row 1 holds a horizontal multi-select list of
 * seven day chips. Rows are bound asynchronously, so an interval poll waits until both rows are
 * laid out, seeds them from the incoming expression or the current clock, and then stops. The hour
 * and minute fields are shared by bindItem, the picker, the poll and submit, and the last writer
 * wins.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.CronDescriber;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SelectTimeCondEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceneTimeSetSelctActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btnSubmitFL)
    ViewGroup mBtnSubmitFL;
    @BindView(R.id.submitTV)
    TextView mSubmitTV;

    /**
     * Holds the two outer row items. Their values only fix the row count; the row type comes from
     * the position.
     */
    AdapterPresenter<Object> selectionState;
    /**
     * Written by bindItem with the current clock, by showTimePicker when the dialog opens, by
     * onTimeSet when the user confirms, and by the poll when it parses an expression. Only submit
     * reads them to build the expression.
     */
    int hour;
    int minute;
    /**
     * Created on the first tap and reused; later taps only move its time.
     */
    TimePickerDialog timePickerDialog;
    MultiItemTypeAdapter<Object> itemAdapter;
    String timeExpression;
    /**
     * Zero-based chip positions (0 = Monday through 6 = Sunday) decoded from the incoming
     * expression.
     */
    List<Integer> selectedWeekdays;
    /**
     * The layout poll. onIntervalTick unsubscribes it once both rows have been filled.
     */
    Subscription refreshSubscription;
    List<Integer> weekdayResult;//result of select weekdays when user submit
    /**
     * The expression is put in the "timeexpression" extra only when it is non-empty. Otherwise
     * onCreate reads null, and the poll falls back to the current time with no days checked.
     */
    public static void start(Activity activity, String timeExpression) {
        new ActivityIntentBuilder()
                .setActivity(activity)
                .setTargetClass(SceneTimeSetSelctActivity.class)
                .configureAndStart(intent -> putTimeExtra(timeExpression, intent));
    }

    private static void putTimeExtra(String timeExpression, Intent intent) {
        if (!TextUtils.isEmpty(timeExpression)) {
            intent.putExtra("timeexpression", timeExpression);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_timeset);
        ButterKnife.bind(this);
        RxBusHelper.register(this);
        timeExpression = getIntent().getStringExtra("timeexpression");
        selectionState = new AdapterPresenter<>();
        itemAdapter = new MultiItemTypeAdapter.Builder<Object>()
                .setPresenter(selectionState)
                .setTypeSupport(new MultiItemTypeSupport<Object>() {
                    @Override
                    public final int getLayoutId(int itemType) {
                        // Type 0 inflates the time row and type 1 the weekday row. Any other type
                        // maps to layout id 0, which getItemViewType never produces.
                        switch (itemType) {
                            case 0:
                                return R.layout.main_addscene_item_cond_timeset;
                            case 1:
                                return R.layout.main_addscene_item_cond_week;
                            default:
                                return 0;
                        }
                    }

                    @Override
                    public final int getItemViewType(int position, Object t) {
                        // Only position 1 is the weekday row; every other position is treated as a
                        // time row.
                        if (position == 0) {
                            return 0;
                        }
                        if (position == 1) {
                            return 1;
                        }
                        return 0;
                    }
                }).build(SceneTimeSetSelctActivity::onItemBound);
        mRecyclerView.setAdapter(itemAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        // bindItem receives the adapter position and builds the matching row.
        itemAdapter.setOnItemBind(this::bindItem);

        //two rows: time and weekdays
        selectionState.add("1");
        selectionState.add("2");
        // Both divider callbacks return non-zero values only for position 0 and return 0 for every
        // other position.
        DividerDecoration divider = new DividerDecoration
                .DividerDecorationBuilder(mRecyclerView.getContext())
                .setColorCallback(this::getDividerColor)
                .setSpacingCallback(SceneTimeSetSelctActivity::getDividerSpacing)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mBtnSubmitFL.setVisibility(View.VISIBLE);
        mSubmitTV.setText(R.string.add_sharedevice_save);

        // Each tap on the save text runs submit with no debouncing.
        com.jakewharton.rxbinding.view.RxView.clicks(mSubmitTV)
                .subscribe(this::submit);

        //poll until both rows are laid out, then fill them in
        refreshSubscription = Observable.interval(150L, 100L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onIntervalTick, Throwable::printStackTrace);
    }

    /**
     * 表单提交
     */
    private void submit(Void aVoid) {
        // Returns cron day numbers (Monday 2 through Saturday 7, Sunday 1). An empty selection
        // shows a toast and aborts without posting anything.
        List<Integer> selectedWeekDays = getSelectedWeekdays();
        if(selectedWeekDays.size() == 0){
            showShortToast(BaseContext.getStringRes(R.string.please_select_week));
            return;
        }
        String weekField = "?";
        if(!CollectionUtils.isEmpty(selectedWeekDays)){
            // All seven days collapse to the range "1-7". Otherwise the days are joined in chip
            // order: Monday, Wednesday and Sunday give "2,4,1".
            if(selectedWeekDays.size() == 7){//every day
                weekField = "1-7";
            }else {
                StringBuilder builder = new StringBuilder();
                for (Integer day : selectedWeekDays) {
                    builder.append(day);
                    builder.append(',');
                }
                // Drops the trailing comma the loop leaves after the last day.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                weekField = builder.toString();
            }
        }

        // These hold the time set by bindItem, the picker or an incoming expression.
        int userHour = hour;
        int userMinute = minute;
        getSelectedWeekdays();
        // Token 1 is the minute, token 2 the hour and token 5 the weekday field, the same indexes
        // the poll reads back. Values are not padded: 7:05 on Monday and Friday gives "* 5 7 ? *
        // 2,6 *".
        String cron = "* " + userMinute + " " + userHour + " ? * " + weekField + " *";
        SceneTimeCond cond = new SceneTimeCond();
        cond.timepointexec = cron;
        // Subscribers of SelectTimeCondEvent receive the condition first. Then the event tagged
        // "AddSceneEditActivity" reaches onEvent here, which finishes this screen.
        RxBus.get().post(new SelectTimeCondEvent(cond));
        RxBus.get().post("AddSceneEditActivity", new ActivityFinishEvent());
    }

    /**
     * Counts rows that are ready. The time row counts once it has a holder. The weekday row counts
     * only once its inner chip list is measured with a height above zero, because the seeding code
     * below reaches into that list's adapter.
     */
    private void onIntervalTick(Long tick) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            // Waits for the next tick unless the outer adapter holds exactly the two rows.
            if(itemCount != 2){
                return;
            }
            int holderCount = 0;
            for (int i = 0; i < itemCount; i++) {
                CommonViewHolder holder = (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    if (holder.getItemViewType() == 1) {
                        RecyclerView weekRecyclerView = (RecyclerView) holder.findView(R.id.weekSelctedRv);
                        if(weekRecyclerView != null && weekRecyclerView.getMeasuredHeight() > 0){
                            holderCount++;
                        }
                    } else {
                        holderCount++;
                    }
                }
            }
            if (holderCount == itemCount) {
                //all rows are laid out, so the ui can be filled in
                String time = timeExpression;
                int[] currentTime = DateUtil.getTimeFields();
                if(!TextUtils.isEmpty(time)){
                    // Expects at least six space-separated tokens, laid out as submit writes them.
                    String[] tokens=time.split(" ");
                    String weekVal =tokens[5];
                    // An unparsable hour or minute falls back to the current clock (index 0 is the
                    // hour, index 1 the minute).
                    hour = NumberUtils.parseIntOrDefault(tokens[2], currentTime[0]);
                    minute = NumberUtils.parseIntOrDefault(tokens[1], currentTime[1]);
                    TextView timeTV = (TextView) getHolderAt(0).findView(R.id.timeSetTv);
                    if(timeTV != null){
                        timeTV.setText(hour + ":" + minute);
                        // This padded text replaces the plain one. Hour 7 and minute 5 show as
                        // "07:05".
                        timeTV.setText((hour < 10?"0":"") + hour + ":" + (minute < 10 ? "0" : "") + minute);
                    }
                    // Each case maps cron day numbers to chip positions: cron 1 (Sunday) becomes
                    // position 6, and cron 2 through 7 become positions 0 through 5.
                    CronDescriber.CronFieldType weekFieldType = CronDescriber.parseFieldType(weekVal);
                    selectedWeekdays = new ArrayList<Integer>();
                    switch (weekFieldType){
                        case SINGLE_VALUE:
                        {
                            // A lone day. An unparsable value (-1) or a value above 7 selects
                            // nothing; "6" selects position 4.
                            int day = NumberUtils.parseIntOrDefault(weekVal, -1);
                            int pos = -1;
                            if(day < 0 || day > 7){
                                //invalid value means select none
                            }else {
                                if(day == 1){
                                    pos = 6;//weekday pos is weekday - 2
                                }else {
                                    pos = day - 2;
                                }
                                selectedWeekdays.add(pos);
                            }
                            break;
                        }
                        case SINGLE:
                        {
                            // A comma list. "2,4,1" selects positions 0, 2 and 6.
                            String[] weekDays = weekVal.split(",");
                            for (String weekDay : weekDays) {
                                int day = NumberUtils.parseIntOrDefault(weekDay, -1);
                                int pos = -1;
                                if(day == 1){
                                    pos = 6;//weekday pos is weekday - 2
                                }else {
                                    pos = day - 2;
                                }
                                selectedWeekdays.add(pos);
                            }
                            break;
                        }
                        // A wildcard weekday field selects all seven chips.
                        case EVERY:{
                            selectedWeekdays.addAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
                            break;
                        }
                        case BETWWEN:
                        {
                            //1-7
                            if("1-7".equals(weekVal)){
                                selectedWeekdays.addAll(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
                            }else {
                                // Any other range is walked inclusively: "2-6" selects positions 0
                                // through 4. A range whose end comes before its start selects
                                // nothing.
                                String[] range = weekVal.split("-");
                                int start = NumberUtils.parseIntOrDefault(range[0], -1);
                                int end = NumberUtils.parseIntOrDefault(range[1], -1);
                                for (int i =start; i <= end;i++) {
                                    int day = i;
                                    int pos = -1;
                                    if(day == 1){
                                        pos = 6;//weekday pos is weekday - 2
                                    }else {
                                        pos = day - 2;
                                    }
                                    selectedWeekdays.add(pos);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // The cast picks the remove(Object) overload. It removes the first element
                    // equal to -1, not the element at index -1.
                    selectedWeekdays.remove((Object)(-1));//may exist -1 because of invalid value
                    // When nothing was decoded, the chips are left untouched. Otherwise each of
                    // the seven chips is checked exactly when its position is in the list.
                    if(!CollectionUtils.isEmpty(selectedWeekdays)){
                        RecyclerView weekRv = (RecyclerView) getHolderAt(1).findView(R.id.weekSelctedRv);
                        RecyclerAdapter weekAdapter = (RecyclerAdapter) weekRv.getAdapter();
                        AdapterPresenter presenter = weekAdapter.getPresenter();
                        for (int i = 0; i < 7; i++) {
                            presenter.setChecked(i, selectedWeekdays.contains(i));
                        }
                    }
                }else {
                    // With no expression, the current time is shown with the minute padded but the
                    // hour not (for example "7:05"), and every chip is cleared.
                    TextView timeTV = (TextView) getHolderAt(0).findView(R.id.timeSetTv);
                    if(timeTV != null){
                        timeTV.setText(currentTime[0] + ":" + (currentTime[1] < 10 ? "0" : "") + currentTime[1]);
                    }
                    RecyclerView weekRv = (RecyclerView) getWeekHolder(1).findView(R.id.weekSelctedRv);
                    if(weekRv != null){
                        RecyclerAdapter weekAdapter = (RecyclerAdapter) weekRv.getAdapter();
                        if(weekAdapter != null){
                            weekAdapter.getPresenter().clearSelection();
                            weekAdapter.notifyDataSetChanged();
                        }
                    }
                }
                //filled in once, stop polling
                if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
                    refreshSubscription.unsubscribe();
                }
            }
        }
    }


    /**
     * Reads the checked chips from the weekday row's own presenter and maps them to cron days:
     * positions 0 through 5 become 2 through 7, and position 6 becomes 1. The same weekdayResult
     * list is returned on every call and is refilled each time, so a caller holding it sees the
     * next call's contents. The weekday row must have a bound holder at this point.
     */
    private List<Integer> getSelectedWeekdays() {
        CommonViewHolder weekHolder = getWeekHolder(1);
        RecyclerView recyclerView = (RecyclerView) weekHolder.findView(R.id.weekSelctedRv);
        RecyclerAdapter weekAdapter = (RecyclerAdapter) recyclerView.getAdapter();
        int itemCount = weekAdapter.getItemCount();
        AdapterPresenter presenter = weekAdapter.getPresenter();
        if (weekdayResult == null) {
            weekdayResult = new ArrayList<>();
        } else {
            weekdayResult.clear();
        }
        for (int i = 0; i < itemCount; i++) {
            if (presenter.isChecked(i)) {
                if (i == 6) {
                    weekdayResult.add(1);//select sunday
                } else {
                    weekdayResult.add(i + 2);//cron day 2 is monday
                }
            }
        }
        return weekdayResult;
    }

    /**
     * Always looks up adapter position 1, the weekday row. Returns null when that row has no
     * holder.
     */
    private CommonViewHolder getWeekHolder(int pos) {
        return (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(1);
    }

    private static void onItemBound(CommonViewHolder holder, Object itemData) {
        holder.getAdapterPosition();
    }

    /**
     * Position 0 resets hour and minute to the current clock, shows them with the minute padded
     * (e.g. "9:07"), and makes the text open the picker. Position 1 builds a new presenter and
     * adapter for the chips on every bind. Checks made before a rebind live on the old presenter,
     * so they are not carried over.
     */
    private void bindItem(CommonViewHolder holder, Integer pos) {
        switch (pos) {
            case 0:
            {
                int[] timeFields = DateUtil.getTimeFields();

                hour = timeFields[0];
                minute = timeFields[1];
                holder.setText(R.id.timeSetTv, hour + ":" + (minute < 10 ? "0" : "") + minute);
                holder.findView(R.id.timeSetTv).setOnClickListener(v -> showTimePicker(holder, v));
                break;
            }
            case 1:
            {
                RecyclerView weekRecyclerView = (RecyclerView) holder.findView(R.id.weekSelctedRv);
                AdapterPresenter<Object> presenter = new AdapterPresenter<>();//May click two or more in same time
                RecyclerAdapter<Object> weekAdapter = new RecyclerAdapter.Builder<Object>()
                        .setLayoutId(R.layout.main_addscene_item_week_singleitem)
                        .setPresenter(presenter)
                        .build(SceneTimeSetSelctActivity::bindWeekItem);
                weekRecyclerView.setAdapter(weekAdapter);
                weekRecyclerView.setLayoutManager(new LinearLayoutManager(weekRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Labels run Monday to Sunday, so chip position 0 is Monday and position 6 is
                // Sunday. This matches the position-to-cron mapping.
                String[] weekDayNames = {"一", "二", "三", "四", "五", "六", "日"};
                List<String> weekDayList = Arrays.asList(weekDayNames);
                presenter.setData(weekDayList);
                // Lets several chips stay checked at the same time.
                presenter.multiSelect = true;
                weekRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int offset = 0;
                        final RecyclerView.Adapter adapter = parent.getAdapter();
                        if (adapter != null) {
                            int itemCount = adapter.getItemCount();
                            if (itemCount > 0) {
                                int itemWidth = view.getLayoutParams().width;
                                // Gives every chip equal left and right margins so n chips spread
                                // across the screen. With a 1080 px screen, 100 px chips and 7
                                // items: (1080 − 700) / 7 = 54, and 54 / 2 = 27 px per side. This
                                // relies on a fixed chip width in the layout params.
                                offset = (ScreenUtils.getScreenWidth() - itemWidth * itemCount) / itemCount / 2;//整个屏幕,拆成n个份
                            }
                        }
                        outRect.set(offset, 0, offset, 0);
                    }
                });
                // Every check change marks the chip's weekImgIv as selected or not, which drives
                // how it looks.
                presenter.setOnCheckedChange(SceneTimeSetSelctActivity::setWeekChecked);
                // A tap flips only the tapped chip's checked state.
                weekAdapter.setOnItemClick((parent, view, itemData, pos2) -> {
                    toggleWeekDay(presenter, parent, view, itemData, pos2);
                });
                break;
            }
        }
    }

    private static void bindWeekItem(CommonViewHolder holder, Object data) {
        if (data instanceof String) {
            String weekName = (String) data;
            holder.setText(R.id.weekImgIv, weekName);
        }
    }

    private static void setWeekChecked(Boolean checked, RecyclerView.ViewHolder holder) {
        CommonViewHolder commonHolder = (CommonViewHolder) holder;
        commonHolder.findView(R.id.weekImgIv).setSelected(checked);
    }

    private static void toggleWeekDay(AdapterPresenter<Object> presenter, ViewGroup viewGroup, View view, Object data, Integer pos) {
        boolean selected = presenter.isChecked(pos);
        presenter.setChecked(pos, !selected);
    }

    /**
     * Resets hour and minute to the current clock as soon as the dialog opens, before the user
     * confirms. The dialog is built once in 24-hour mode, and its listener keeps the holder from
     * that first call. Later calls only move its time back to now.
     */
    private void showTimePicker(CommonViewHolder holder, View v) {
        int[] timeFields = DateUtil.getTimeFields();
        hour = timeFields[0];
        minute = timeFields[1];
        if (timePickerDialog == null) {
            timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
                onTimeSet(holder, view, hourOfDay, minute);
            }, timeFields[0], timeFields[1], true);
        } else {
            timePickerDialog.updateTime(timeFields[0], timeFields[1]);
        }
        timePickerDialog.show();
    }

    /**
     * Stores the confirmed time for submit and shows it zero-padded, e.g. "18:30".
     */
    private void onTimeSet(CommonViewHolder holder, TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        holder.setText(R.id.timeSetTv, (hourOfDay < 10? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
    }


    /**
     * Only position 0 gets the divider color; every other position gets 0.
     */
    private int getDividerColor(int pos, RecyclerView parent) {
        if (pos == 0) {
            return color(R.color.time_cond_divider_color);
        }
        return 0;
    }

    /**
     * Only position 0 gets 20 dp of spacing; every other position gets 0.
     */
    private static int getDividerSpacing(int pos, RecyclerView parent) {
        if (pos == 0) {
            return DensityUtils.dpToPx(BaseContext.getContext(), 20.0F);
        }
        return 0;
    }
    private CommonViewHolder getHolderAt(int pos){
        return (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(pos);
    }
    /**
     * Finishes this screen when an event tagged "AddSceneEditActivity" arrives, including the one
     * submit posts. A null event is ignored.
     */
    @Subscribe(tags = @Tag("AddSceneEditActivity"))
    public void onEvent(ActivityFinishEvent event) {
        if (event == null) return;
        finish();
    }
    @Override
    protected void onDestroy() {
        // Matches the RxBus registration done in onCreate.
        RxBusHelper.unregister(this);
        super.onDestroy();
    }
}
