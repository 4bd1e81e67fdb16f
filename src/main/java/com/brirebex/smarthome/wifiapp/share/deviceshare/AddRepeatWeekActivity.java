/*
 * Lets the user pick the weekdays a share repeats on. start passes two week values as extras.
 * onCreate decodes them with WeekHelper into the days that may be picked (weekList) and the days
 * already checked (selectedWeeks, keyed 1 to 7), then shows seven rows in which only allowed days
 * are enabled. Submitting encodes the checked allowed days with WeekHelper, posts a
 * SelectWeekIntEvent on RxBus and finishes. A menu item that checks or unchecks all days is
 * offered only when weekValid equals 127.
 */
package com.brirebex.smarthome.wifiapp.share.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.event.SelectWeekIntEvent;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util.decoration.DividerDecoration;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.scene.WeekHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选重复星期
 */
public class AddRepeatWeekActivity extends BaseActivity {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    @BindView(R.id.submitTV) TextView submitTV;

    List<Integer> weekList;
    int weekValid;
    int userSelectValid;
    /**
     * Check state per day number, kept outside the views so it survives row recycling;
     * bindWeekItem restores each box from it.
     */
    SparseBooleanArray selectedWeeks;
    AdapterPresenter<Integer> selection;
    /**
     * Set only at start-up (when all 7 days are pre-selected) and by the menu toggle; single-row
     * checks leave it unchanged.
     */
    boolean allSelected = false;

    public static void start(Context context, int weekValid, int userSelectValid) {
        Intent starter = new Intent(context, AddRepeatWeekActivity.class);
        starter.putExtra("weekvalid", weekValid);
        starter.putExtra("userSelectValid", userSelectValid);
        context.startActivity(starter);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addshare_weekday);

        ButterKnife.bind(this);

        // A missing extra falls back to the field's current value, 0.
        weekValid = getIntent().getIntExtra("weekvalid", weekValid);
        userSelectValid = getIntent().getIntExtra("userSelectValid", userSelectValid);

        weekList = WeekHelper.parseWeekdays(weekValid);
        List<Integer> selWeekList = WeekHelper.parseWeekdays(userSelectValid);
        selectedWeeks = new SparseBooleanArray();
        // Seeds all seven days as unchecked so every row has an entry before the caller's days are
        // marked true.
        for (int i = 1; i <= 7; i++) {
            selectedWeeks.put(i, false);
        }
        for (Integer integer : selWeekList) {
            selectedWeeks.put(integer, true);
        }
        if (selWeekList.size() == 7) {
            allSelected = true;
        }
        // Refreshes the menu so its title reflects allSelected, which may just have been set.
        invalidateOptionsMenu();

        selection = new AdapterPresenter<>();
        RecyclerAdapter weekAdapter = new RecyclerAdapter.Builder<Integer>()
                .layoutRes(R.layout.activity_simple_arry_item)
                .items(Arrays.asList(1, 2, 3, 4, 5, 6, 7))
                .presenter(selection)
                .build(this::bindWeekItem);
        recyclerView.setAdapter(weekAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(this).build());

        submitTV.setText(R.string.add_sharedevice_save);

        // Click stream is ended by bindUntilDestoryEvent when the activity is destroyed.
        com.jakewharton.rxbinding.view.RxView.clicks(submitTV)
                .compose(bindUntilDestoryEvent())
                .subscribe(this::onSubmit);

    }

    private void bindWeekItem(CommonViewHolder holder, Integer item) {
        holder.setText(R.id.textView, WeekHelper.getWeekName(item));
        AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.findView(R.id.appCompatCheckBox);
        // Days outside weekList stay visible but disabled. They still show their stored check
        // state.
        if (!weekList.contains(item)) {
            holder.itemView.setEnabled(false);
            checkBox.setEnabled(false);
        } else {//可选星期
            holder.itemView.setEnabled(true);
            checkBox.setEnabled(true);
        }
        // The listener is set before setChecked, so restoring the box fires onWeekChecked, which
        // writes back the value just read.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onWeekChecked(holder, buttonView, isChecked));

        int index = selectedWeeks.indexOfKey(item);
        // Keys 1 to 7 are always seeded, so the false fallback applies only to other day numbers.
        boolean checked = index >= 0 ? selectedWeeks.valueAt(index) : false;
        checkBox.setChecked(checked);
    }

    private void onWeekChecked(CommonViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        int position = holder.getAdapterPosition();
        // The day is taken from the presenter at the row's current position, not from a value
        // captured at bind time.
        int week = (Integer) selection.getItem(position);
        selectedWeeks.put(week, isChecked);
    }

    private void onSubmit(Void v) {
        List<Integer> selectedItems = new ArrayList<>();
        List<Integer> weeks = weekList;

        // Only days in weekList are kept, so a checked disabled day is dropped. Example: weekList
        // [1,3,5] with every day checked gives [1,3,5].
        for (Integer week : weeks) {
            boolean checked = selectedWeeks.get(week, false);
            if (checked) {
                selectedItems.add(week);
            }
        }
        // With nothing checked the screen stays open and only a toast is shown.
        if (selectedItems.size() == 0) {
            showShortToast(BaseContext.getStringRes(R.string.please_select_week));
            return;
        }
        int week = WeekHelper.encodeWeekBits(selectedItems);

        SelectWeekIntEvent event = new SelectWeekIntEvent(week);
        RxBus.get().post(event);

        finish();

    }

    /**
     * Returning false shows no menu, so the select-all toggle exists only for weekValid 127.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // 能选全的时候才显示
        if(weekValid != 127){
            return false;
        }
        // Group 1, id 0x01, order 100; the id is what onPrepareOptionsMenu and
        // onOptionsItemSelected look up.
        MenuItem menuItem = menu.add(1, 0x01, 100, BaseContext.getStringRes(R.string.menu_all_selcted));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem rightMenuItem = menu.findItem(0x01);
        if (rightMenuItem != null) {
            rightMenuItem.setTitle(allSelected ? R.string.menu_all_unselcted : R.string.menu_all_selcted);
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 0x01) {
            return super.onOptionsItemSelected(item);
        }

        boolean allSelected = !this.allSelected;

        // Sets all seven days, including disabled ones, but onSubmit filters them back to
        // weekList.
        for (int i = 1; i <= 7; i++) {
            selectedWeeks.put(i, allSelected);
        }

        this.allSelected = allSelected;
        item.setTitle(allSelected ? R.string.menu_all_unselcted : R.string.menu_all_selcted);

        // 立即刷新界面
        recyclerView.getAdapter().notifyDataSetChanged();

        return true;
    }
}
