/*
 * Lets the user build or edit a scene time condition made of a start date, an end date, a set of
 * weekdays and a daily time range, shown as a four-row RecyclerView. Rows 0 and 1 share one
 * DatePickerDialog, row 2 holds a nested horizontal list of seven weekday cells, and row 3 opens a
 * time-range picker fragment. Starting values can only be written into view holders that exist, so
 * an interval timer polls until every row is laid out, fills them from the passed condition or
 * from defaults, then stops. Picking dates limits which weekday cells may be selected. Submitting
 * reads the values back from the row views and posts them on RxBus, together with a tagged finish
 * event that this activity also listens for.
 */
package com.brirebex.smarthome.wifiapp.scene;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.Checks;
import com.brirebex.smarthome.base.RxBusHelper;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.base.util.ActivityIntentBuilder;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util.DateUtil;
import com.brirebex.smarthome.base.util.NumberUtils;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.base.entity.scene.SceneTimeCond;
import com.brirebex.smarthome.base.event.ActivityFinishEvent;
import com.brirebex.smarthome.base.event.SelectTimeCondEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeAdapter;
import com.brirebex.smarthome.base.ui.adapter.MultiItemTypeSupport;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.share.deviceshare.DoubleDateTimePicketFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceneTimeCondSelctActivity extends BaseActivity {


    /**
     * Written only when an existing condition is loaded; submit and onDateSet read the dates from
     * the row text through getStartDate/getEndDate instead.
     */
    String startDate, endDate;
    /**
     * Daily range as HH:mm text, set from the time picker or from the defaults in onLayoutReady,
     * and copied unchanged into the submitted condition.
     */
    String startTime, endTime;

    DatePickerDialog datePickerDialog;
    /**
     * Records which date row opened the shared dialog, so onDateSet knows which date changed and
     * which row to update.
     */
    int pickerIndex;//0开始时间 1结束时间
    AdapterPresenter<Object> presenter;
    DoubleDateTimePicketFragment dateTimeFragment;

    /**
     * Reused across submits: cleared each time, then filled with the 1-based positions of the
     * selected weekday cells.
     */
    List<Integer> selectedWeeks;//选择的星期
    /**
     * Weekdays decoded from an existing condition's weekvalid bits, used only to preselect cells
     * when the screen is first filled.
     */
    List<Integer> weekValid;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btnSubmitFL)
    ViewGroup mBtnSubmitFL;
    @BindView(R.id.submitTV)
    TextView mSubmitTV;

    /**
     * Kept so onLayoutReady can stop the polling timer once every row is ready.
     */
    Subscription intervalSubscription;

    MultiItemTypeAdapter<Object> adapter;

    //选择时间 编辑时间
    public static void launch(Activity from, SceneTimeCond timeCond) {
        // A null condition opens add mode; a non-null one opens edit mode, which changes the
        // submit label and preloads the rows.
        new ActivityIntentBuilder().from(from)
                .target(SceneTimeCondSelctActivity.class)
                .start(intent -> {
                    putTimeCondExtra(timeCond, intent);
                });
    }

    SceneTimeCond timeCond;

    /**
     * Adds the extra only when present, so onCreate reads back null in add mode.
     */
    private static void putTimeCondExtra(SceneTimeCond timeCond, Intent intent) {
        if (timeCond != null) {
            intent.putExtra("timeCond", timeCond);
        }
    }

    /**
     * 1-based weekdays that occur between the chosen start and end dates. Only these cells can be
     * toggled. It stays null in add mode until both dates are set.
     */
    List<Integer> validWeeks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_timeset);

        ButterKnife.bind(this);

        // Registration lets onEvent receive the tagged finish event; onDestroy undoes it.
        RxBusHelper.register(this);

        timeCond = (SceneTimeCond) getIntent().getSerializableExtra("timeCond");

        presenter = new AdapterPresenter<>();

        adapter = new MultiItemTypeAdapter.Builder<Object>()
                .setPresenter(presenter).setTypeSupport(new MultiItemTypeSupport<Object>() {

                    @Override
                    public int getLayoutId(int itemType) {
                        // An unknown type falls through with layout 0.
                        int layout = 0;

                        switch (itemType) {
                            case 0:
                                layout = R.layout.main_addscene_item_cond_time;
                                break;
                            case 1:
                                layout = R.layout.main_addscene_item_cond_week;
                                break;
                            case 2:
                                layout = R.layout.main_addscene_item_cond_custime;
                                break;
                        }
                        return layout;
                    }

                    @Override
                    public int getItemViewType(int position, Object o) {
                        // The type depends only on position, not on the item data: rows 0–1 are
                        // date rows (type 0), row 2 is the weekday row (type 1), and row 3 or any
                        // later row is the time range (type 2).
                        if (position == 0 || position == 1) {
                            return 0;
                        }

                        if (position == 2) {
                            return 1;
                        }

                        return 2;

                    }
                })
                .build((holder, o) -> {
                    bindTimeItem(holder, o);
                });


        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemBindWithPosition((holder, position) -> {
            // Type-specific wiring, such as the nested weekday list and the time-range click
            // handler, is done here; bindTimeItem only sets date-row titles and defaults.
            bindItemByType(holder, position);
        });


        // Placeholder items whose values are never read. The count must stay four because
        // onLayoutReady only fills the rows when exactly four items exist.
        presenter.add("1");
        presenter.add("2");
        presenter.add("3");
        presenter.add("4");

        //init RecyclerView
        DividerDecoration divider = new DividerDecoration.DividerDecorationBuilder(mRecyclerView.getContext())
                .withDefaults()
                .setColorCallback((position, parent) -> {
                    // Colour and spacing follow the same position rules, so each row's divider and
                    // its gap change together.
                    return getDividerColor(position, parent);
                })
                .setSpaceCallback((position, parent) -> {
                    return getItemSpace(position, parent);
                }).build();
        mRecyclerView.addItemDecoration(divider);

        adapter.setOnItemClickListener((parent, view, o, position) -> {
            // Only rows 0 and 1 react; showDatePicker ignores the other positions.
            showDatePicker(parent, view, o, position);
        });

        mBtnSubmitFL.setVisibility(View.VISIBLE);

        if (timeCond == null) {
            mSubmitTV.setText(R.string.add_sharedevice_save);
        } else {
            mSubmitTV.setText(R.string.add_sharedevice_update);
        }
        com.jakewharton.rxbinding.view.RxView.clicks(mSubmitTV).subscribe(aVoid -> {
            submit(aVoid);
        });


        // Ticks every 100 ms after a 150 ms delay and is observed on the main thread.
        // onLayoutReady needs all four view holders, and a measured weekday list, before it can
        // write starting values.
        intervalSubscription = Observable.interval(150, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onLayoutReady, Throwable::printStackTrace);

        // In edit mode with both dates present, the allowed weekdays are computed at once, so
        // weekday clicks work without picking a date again.
        if (timeCond != null && !Checks.anyEmpty(timeCond.datebeg, timeCond.dateend)) {

            //已经选择了
            validWeeks = WeekHelper.parseWeekdays(DateUtil.getWeekdayMask(DateUtil.parseLocalDate(timeCond.datebeg, "yyyy-MM-dd"),
                    DateUtil.parseLocalDate(timeCond.dateend, "yyyy-MM-dd")));
        }

    }

    private void showDatePicker(ViewGroup parent, View view, Object o, Integer position) {
        if (position == 0 || position == 1) {

            // Must be set before the dialog is shown, because the dialog's callback reads it to
            // find out which row was edited.
            pickerIndex = position;

            int[] fields = DateUtil.getDateFields();

            // date picker dialog
            if (datePickerDialog == null) {
                // Created once and reused for both rows, starting on today's fields; the month is
                // reduced by one because DatePicker months run 0–11.
                datePickerDialog = new DatePickerDialog(this,
                        (picker, year, month, day) -> {
                            onDateSet(picker, year, month, day);
                        }, fields[0], fields[1] - 1, fields[2]);
            }

            String yearMonthDay = ((TextView) view.findViewById(R.id.timePeriodTv)).getText().toString();
            if (!TextUtils.isEmpty(yearMonthDay)) {

                // Row text is expected as year-month-day, so month 3 becomes 2 in init. A part
                // that does not parse falls back to today's field, and text without exactly three
                // parts leaves the dialog on its previous date.
                String[] ymd = yearMonthDay.split("-");
                if (ymd.length == 3) {

                    int[] timeFields = new int[]{
                            NumberUtils.parseIntOrDefault(ymd[0], fields[0]),
                            NumberUtils.parseIntOrDefault(ymd[1], fields[1]),
                            NumberUtils.parseIntOrDefault(ymd[2], fields[2])
                    };
                    // Passing a null listener here leaves the dialog's own set listener in charge
                    // of delivering the choice to onDateSet.
                    datePickerDialog.getDatePicker().init(timeFields[0], timeFields[1] - 1, timeFields[2], null);

                }

            }

            datePickerDialog.show();
        }


    }

    private void submit(Void aVoid) {

        // Dates come straight from the row text, so a start row filled by default or by the
        // picker, and an end row still empty, are sent as they are.
        final String startDate = getStartDate();
        final String endDate = getEndDate();

        CommonViewHolder weekHolder = getItemHolder(2);
        RecyclerView weekSelctedRv = (RecyclerView) weekHolder.findView(R.id.weekSelctedRv);
        //获取选中的星期
        RecyclerAdapter weekAdapter = (RecyclerAdapter) weekSelctedRv.getAdapter();
        int itemCount = weekAdapter.getItemCount();
        AdapterPresenter weekPresenter = weekAdapter.getPresenter();

        //1~7
        if (selectedWeeks == null) {
            selectedWeeks = new ArrayList<>();
        } else {
            selectedWeeks.clear();
        }

        // Cell index i is stored as weekday i + 1, so the cells 一 to 日 map to 1 to 7.
        for (int i = 0; i < itemCount; i++) {
            if (weekPresenter.isSelected(i)) {

                selectedWeeks.add(i + 1);
            }
        }

        List<Integer> selectedDays = selectedWeeks;

        SceneTimeCond timeCond = new SceneTimeCond();
        timeCond.datebeg = startDate;
        timeCond.dateend = endDate;


        timeCond.timebegin = startTime;
        timeCond.timeend = SceneTimeCondSelctActivity.this.endTime;
        // An empty weekday selection stops the submit with a toast before anything is posted; the
        // dates are not checked here.
        if (CollectionUtils.isEmpty(selectedDays)) {
            SceneTimeCondSelctActivity.this.showShortToast(BaseContext.getStringRes(R.string.please_select_week));
            return;
        }
        timeCond.weekvalid = WeekHelper.encodeWeekBits(selectedDays);



        // Delivers the condition to any subscriber. The tagged finish event that follows is also
        // received by this activity's onEvent, which closes the screen.
        RxBus.get().post(new SelectTimeCondEvent(timeCond));

        RxBus.get().post("AddSceneEditActivity", new ActivityFinishEvent());
    }

    //轮询直到列表项布局完成，再填充初始数据
    private void onLayoutReady(Long onLayoutReady) {

        // Each tick returns early, leaving the timer running, until the adapter exists with
        // exactly four items.
        final RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null) return;

        final int itemCount = adapter.getItemCount();

        //只有4个ITEM才初始化
        if (itemCount != 4) return;

        // A row counts once its holder exists. The weekday row counts only after its nested list
        // has a measured height, so its cells can be selected. For example, three rows ready plus
        // an unmeasured weekday list gives 3, which is not 4, so the timer keeps waiting.
        int childValidCount = 0;
        for (int i = 0; i < itemCount; i++) {
            CommonViewHolder holder = getItemHolder(i);
            if (holder == null) {
                continue;
            }
            //计算周的height
            if (holder.getItemViewType() == 1) {

                RecyclerView child = (RecyclerView) holder.findView(R.id.weekSelctedRv);

                if (child == null || child.getMeasuredHeight() <= 0) {
                    continue;
                } else {
                    childValidCount++;
                }

            } else {
                childValidCount++;
            }
        }


        if (childValidCount == itemCount) {

            //修改模式
            if (timeCond != null) {

                this.startDate = timeCond.datebeg;
                this.endDate = timeCond.dateend;
                this.startTime = timeCond.timebegin;
                this.endTime = timeCond.timeend;

                // Decoded before the rows are written. Each weekday w selects cell w - 1, so
                // weekday 1 selects the first cell.
                this.weekValid = WeekHelper.parseWeekdays(timeCond.weekvalid);

                if (!TextUtils.isEmpty(startDate)) {
                    getItemHolderAt(0).setText(R.id.timePeriodTv, startDate);
                }

                if (!TextUtils.isEmpty(endDate)) {
                    getItemHolderAt(1).setText(R.id.timePeriodTv, endDate);
                }

                if (!CollectionUtils.isEmpty(weekValid)) {
                    RecyclerView weekSelctedRv = (RecyclerView) getItemHolderAt(2).findView(R.id.weekSelctedRv);
                    RecyclerAdapter weekAdapter = (RecyclerAdapter) weekSelctedRv.getAdapter();
                    AdapterPresenter weekPresenter = weekAdapter.getPresenter();
                    for (Integer weekday : weekValid) {
                        weekPresenter.setSelected(weekday - 1, true);
                    }
                }

                TextView mTimePeriodTv = (TextView) getItemHolderAt(3).findView(R.id.timePeriodTv);
                // The time text uses 到 as the separator, and showTimePeriodPicker later splits on
                // it to reopen the picker on this range.
                mTimePeriodTv.setText(startTime + "到" + endTime);
            } else {
                // Add mode defaults to the whole day, matching the defaults of the picker created
                // in showTimePeriodPicker.
                this.startTime = "00:00";
                this.endTime = "23:59";
                TextView mTimePeriodTv = (TextView) getItemHolderAt(3).findView(R.id.timePeriodTv);
                mTimePeriodTv.setText(startTime + "到" + endTime);
            }


            //停止轮询
            if (this.intervalSubscription != null && !this.intervalSubscription.isUnsubscribed()) {
                this.intervalSubscription.unsubscribe();
            }

        }


    }

    private CommonViewHolder getItemHolder(int position) {
        // Returns null for a row that is not currently attached to the list.
        return (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private String getStartDate() {
        CommonViewHolder holder = getItemHolder(0);
        return ((TextView) holder.findView(R.id.timePeriodTv)).getText().toString();
    }

    private String getEndDate() {
        CommonViewHolder holder = getItemHolder(1);
        return ((TextView) holder.findView(R.id.timePeriodTv)).getText().toString();
    }


    private void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {

        // Month and day are zero-padded to two digits (monthOfYear 0, day 7 gives 01 and 07), so
        // same-length yyyy-MM-dd strings compare correctly as plain text below.
        String month = String.format(Locale.getDefault(), "%02d", monthOfYear + 1);
        String day = String.format(Locale.getDefault(), "%02d", dayOfMonth);
        String startDate, endDate;

        if (pickerIndex == 0) {//当前选择的是开始日期

            startDate = year + "-" + month + "-" + day;

            endDate = getEndDate();

        } else {
            endDate = year + "-" + month + "-" + day;

            startDate = getStartDate();
        }

        // Rejects a start date that is later than the end date, with a toast, and leaves the
        // edited row unchanged. The check only runs when both dates are present.
        if (!TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(startDate) && startDate.compareTo(endDate) > 0) {
            showShortToast(getString(R.string.cond_starttime_largethan_endtime));
            return;
        }

        CommonViewHolder holder = getItemHolder(pickerIndex);

        if (holder != null) {
            holder.setText(R.id.timePeriodTv, pickerIndex == 0 ? startDate : endDate);
        }

        // In add mode the end row starts empty, because bindTimeItem fills only the start. So the
        // first date choice may stop here after updating its row.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return;
        }
        // The weekdays found in the new range replace validWeeks; an empty result leaves every
        // cell as it was.
        List<Integer> weekdays = WeekHelper.parseWeekdays(DateUtil.getWeekdayMask(DateUtil.parseLocalDate(startDate, "yyyy-MM-dd"),
                DateUtil.parseLocalDate(endDate, "yyyy-MM-dd")));

        this.validWeeks = weekdays;

        if (CollectionUtils.isEmpty(weekdays)) {
            return;
        }

        CommonViewHolder weekHolder = getItemHolderAt(2);
        RecyclerView weekSelctedRv = (RecyclerView) weekHolder.findView(R.id.weekSelctedRv);
        //获取选中的星期
        RecyclerAdapter weekAdapter = (RecyclerAdapter) weekSelctedRv.getAdapter();
        AdapterPresenter weekPresenter = weekAdapter.getPresenter();

        // For weekdays 1–7 at cell index i - 1, a weekday in the range is both enabled and
        // selected, and one outside it is disabled and cleared. Cells that are not attached are
        // skipped.
        for (int i = 1; i <= 7; i++) {

            final int index = i - 1;

            CommonViewHolder dayHolder = (CommonViewHolder) weekSelctedRv.findViewHolderForAdapterPosition(index);

            boolean sel = weekdays.contains(i);

            if (dayHolder != null) {
                dayHolder.itemView.setEnabled(sel);

                // Without a presenter, only the view's selected state is changed, so nothing would
                // record the choice for submit.
                if (weekPresenter != null) {
                    weekPresenter.setSelected(index, sel);
                } else {
                    dayHolder.itemView.setSelected(sel);
                }
            }

        }
    }

    /**
     * Row 0 gets today's date as the default start, while row 1 gets only its title, so in add
     * mode the end date stays empty until it is picked.
     */
    private static void bindTimeItem(CommonViewHolder holder, Object o) {

        int position = holder.getAdapterPosition();

        if (position == 0) {
            holder.setTextRes(R.id.timeTitleTv, R.string.title_scene_time_cond_start);

            holder.setText(R.id.timePeriodTv, DateUtil.toDateString("yyyy-MM-dd"));

        } else if (position == 1) {
            holder.setTextRes(R.id.timeTitleTv, R.string.title_scene_time_cond_end);
        }

    }

    private void bindItemByType(CommonViewHolder holder, Integer type) {

        switch (type) {
            case 0:
                break;
            case 1: {
                //week
                RecyclerView weekSelctedRv = (RecyclerView) holder.findView(R.id.weekSelctedRv);
                AdapterPresenter<Object> weekPresenter = new AdapterPresenter<>();
                // Each binding of the weekday row builds a fresh presenter and adapter, so any
                // selection stored in the old presenter is lost.
                RecyclerAdapter<Object> weekAdapter = new RecyclerAdapter.Builder<Object>().setLayoutId(R.layout.main_addscene_item_week_singleitem).setPresenter(weekPresenter).build((holder1, o) -> {
                    bindWeekLabel((CommonViewHolder) holder1, o);
                });
                weekSelctedRv.setAdapter(weekAdapter);
                weekSelctedRv.setLayoutManager(new LinearLayoutManager(weekSelctedRv.getContext(), LinearLayoutManager.HORIZONTAL, false));
                weekPresenter.setItems(Arrays.asList("一", "二", "三", "四", "五", "六", "日"));

                //item space
                weekSelctedRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                        RecyclerView.Adapter adapter = parent.getAdapter();
                        if (adapter == null) {
                            outRect.set(0, 0, 0, 0);
                            return;
                        }


                        int itemCount = adapter.getItemCount();

                        if (itemCount <= 0) {
                            outRect.set(0, 0, 0, 0);
                            return;
                        }

                        // Spreads the leftover screen width evenly around the cells: for a 1080 px
                        // screen, 120 px cells and 7 items, (1080 - 840) / 7 / 2 = 17 px on each
                        // side, using integer division.
                        int itemW = view.getLayoutParams().width;
                        int screenWidth = ScreenUtils.getScreenWidth();

                        int horiSpace = (screenWidth - itemW * itemCount) / itemCount / 2;

                        outRect.set(horiSpace, 0, horiSpace, 0);
                    }
                });

                // Several weekdays can be selected at once; every change in selection is mirrored
                // onto the cell's label view through setWeekSelected.
                weekPresenter.multiSelect = true;
                weekPresenter.setOnSelectionChanged((selected, viewHolder) -> {
                    setWeekSelected(selected, viewHolder);
                });

                weekAdapter.setOnItemClickListener((parent, view, o, position) -> {
                    onWeekItemClick(weekPresenter, parent, view, o, position);
                });

                break;
            }
            case 2: {
                //time range
                holder.findView(R.id.timePeriodTvLL).setOnClickListener(view -> {
                    showTimePeriodPicker(holder, view);
                });
            }
            break;
        }


    }

    private static void bindWeekLabel(CommonViewHolder holder, Object o) {
        if (o instanceof String) {
            holder.setText(R.id.weekImgIv, (CharSequence) o);
        }
    }

    private static void setWeekSelected(Boolean selected, RecyclerView.ViewHolder viewHolder) {
        ((CommonViewHolder) viewHolder).findView(R.id.weekImgIv).setSelected(selected);
    }

    private void onWeekItemClick(AdapterPresenter weekPresenter, ViewGroup parent, View view, Object o, Integer position) {


        //新增模式判断是否允许选择
        if (timeCond == null && CollectionUtils.isEmpty(this.validWeeks)) {
            this.showShortToast("请选择结束日期");
            return;
        }


        //只有日期范围内的星期才允许选中，其余一律取消选中
        if (this.validWeeks != null && this.validWeeks.contains(position + 1)) {
            boolean current = weekPresenter.isSelected(position);
            weekPresenter.setSelected(position, !current);
        } else {

            weekPresenter.setSelected(position, false);
        }

    }

    private void showTimePeriodPicker(CommonViewHolder holder, View view) {

        // The fragment is created on the first open, with a full-day default, and its callback
        // captures this holder. On later opens it is reset from the row text, split on 到 into a
        // start and an end.
        if (dateTimeFragment == null) {
            dateTimeFragment = DoubleDateTimePicketFragment.newInstance(1, "00:00", "23:59");
            dateTimeFragment.setSelectionCallback((startTime, endTime) -> {
                onTimePeriodPicked(holder, startTime, endTime);
            });
        } else {
            String[] split = holder.getTimePeriodText(R.id.timePeriodTv).toString().split("到");
            dateTimeFragment.updateDates(split[0], split[1]);
        }

        dateTimeFragment.show(getSupportFragmentManager(), "showPriodTv");


    }

    private void onTimePeriodPicked(CommonViewHolder holder, String startTime, String endTime) {
        //截取为 HH:mm

        if (startTime.length() > 5 && endTime.length() > 5) {
            startTime = startTime.substring(0, 5);
            endTime = endTime.substring(0, 5);
        }

        this.startTime = startTime;
        this.endTime = endTime;

        holder.setText(R.id.timePeriodTv, startTime + "到" + endTime);

    }

    private int getDividerColor(int position, RecyclerView parent) {
        // Row 0 gets light grey, rows 1 and 2 and the last data row get the themed colour, and any
        // other row gets transparent; with four items, row 3 is the last row.
        if (position == 0) {
            return Color.LTGRAY;
        } else if (position == 1 || position == 2) {
            return color(R.color.time_cond_divider_color);
        } else if (position == adapter.getDataCount() - 1) {
            return color(R.color.time_cond_divider_color);
        } else {
            return Color.TRANSPARENT;
        }

    }

    /**
     * Mirrors the colour rule: 0.75 dp below row 0, and 20 dp for rows 1 and 2 and the last row.
     */
    private int getItemSpace(int position, RecyclerView parent) {
        if (position == 0) {
            return DensityUtils.dpToPx(BaseContext.getContext(), 0.75f);
        } else if (position == 1 || position == 2) {
            return DensityUtils.dpToPx(BaseContext.getContext(), 20);
        } else if (position == adapter.getDataCount() - 1) {
            return DensityUtils.dpToPx(BaseContext.getContext(), 20);
        } else {
            return 0;
        }
    }

    private CommonViewHolder getItemHolderAt(int position) {
        // Same lookup as getItemHolder, and it also returns null for a row that is not attached.
        return (CommonViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
    }


    @Subscribe(tags = {@Tag("AddSceneEditActivity")})
    public void onEvent(ActivityFinishEvent event) {
        // Triggered by the tagged event that submit posts, so a successful submit closes this
        // screen.
        if (event == null) return;

        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusHelper.unregister(this);

        // Dismissing the reused dialog stops its window from outliving the activity.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }

    }
}
