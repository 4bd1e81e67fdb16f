/*
 * Shows 15 infrared keys in a three-column grid, where the list position is the key index. A
 * custom item decoration spreads the columns evenly across the screen width. When IrControlHelper
 * reports a visible state, the fragment polls until the first cell has been measured. It then
 * redraws each row with a keyStates entry, so delay badges are drawn with the real cell size.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.ui.adapter.AdapterPresenter;
import com.brirebex.smarthome.base.ui.adapter.CommonViewHolder;
import com.brirebex.smarthome.base.ui.adapter.RecyclerAdapter;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyData;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class IrTemplate1Fragment extends BaseIrTemplateFragment {

    RecyclerView recyclerView;

    RecyclerAdapter<Object> adapter;

    /**
     * Measured from the first cell in isLayoutReady; zero until then. They are passed to drawBadge
     * through view tags.
     */
    int itemWidth;
    int itemHeight;

    public static IrTemplate1Fragment newInstance() {
        Bundle args = new Bundle();
        IrTemplate1Fragment fragment = new IrTemplate1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Identity mapping, because getKeyIndexFromView already returns the adapter position.
     */
    @Override
    public final int toKeyIndex(int viewId) {
        return viewId;
    }

    /**
     * Uses the index cached by bindKeyItem. Failing that, it uses the holder's adapter position
     * and caches it, or returns -1 when there is no holder.
     */
    @Override
    public final int getKeyIndexFromView(View v) {
        Object tag = v.getTag(R.id.irkeydataIndex);
        if (tag instanceof Integer) {
            return (Integer) tag;
        } else {
            CommonViewHolder cvh = (CommonViewHolder) recyclerView.getChildViewHolder(v);
            if (cvh != null) {
                int keyIndex = cvh.getAdapterPosition();
                v.setTag(R.id.irkeydataIndex, keyIndex);
                return keyIndex;
            }
        }
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_ir_template1, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
    }

    int spanCount;

    int verticalSpacing;
    int horizontalSpacing;
    int leftMargin;
    int topMargin;
    int screenWidth;

    @Override
    protected final void setupRecycler() {


        adapter = new RecyclerAdapter.Builder<>().layout(R.layout.item_device_ir_template1)
                .presenter(new AdapterPresenter<>())
                .bind(this::bindKeyItem);
        recyclerView.setAdapter(adapter);

        this.spanCount = 3;

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);


        Context context = BaseContext.getContext();
        // A local nominal width of 65 dp used only for the margins; the measured itemWidth field
        // is untouched.
        int itemWidth = DensityUtils.dp2px(context, 65.0f);

        screenWidth = ScreenUtils.getScreenWidth();
        horizontalSpacing = DensityUtils.dp2px(context, 12.5f);
        topMargin = DensityUtils.dp2px(context, 26.0f);

        // Splits the free width into spanCount + 1 equal gaps. With screen 1080, item 195 and
        // spacing 37: (1080 - 585 - 74) / 4 = 105.
        leftMargin = (int) ((screenWidth - (itemWidth * spanCount) - (spanCount - 1) * horizontalSpacing) / (spanCount + 1f));
        if (leftMargin < 0) {
            leftMargin = 0;
        }
        verticalSpacing = DensityUtils.dp2px(context, 43.0f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            int previousWidth;

            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                if (spanCount == 1) {
                    //单排
                    outRect.set(0, 0, 0, 0);
                } else {
                    int position = parent.getChildAdapterPosition(view);
                    int column = position % spanCount; // item column

                    // Reads the right inset already given to the preceding cell. If that cell has
                    // no holder or no inset, the last remembered value is kept.
                    if (column > 0) {
                        //前面一个item
                        RecyclerView.ViewHolder beforeVh = parent.findViewHolderForAdapterPosition(position - 1);
                        if (beforeVh != null) {
                            View beforeView = ((CommonViewHolder) beforeVh).itemView;
                            int beforeWidth = parent.getLayoutManager().getDecoratedRight(beforeView)
                                    - beforeView.getRight();
                            previousWidth = beforeWidth > 0 ? beforeWidth : previousWidth;
                        }
                    }

                    int itemWidth = view.getWidth();
                    if (itemWidth <= 0) {
                        itemWidth = view.getLayoutParams().width;
                    }

                    // Each column is given a slot of screenWidth / spanCount. With the numbers
                    // above, column 0 gets left 105 and right 360 - 300 = 60, and column 1 gets
                    // left 105 + 37 - 60 = 82 and right 360 - 277 = 83.
                    outRect.left = column == 0 ? leftMargin : leftMargin + horizontalSpacing - previousWidth;
                    outRect.right = (int) (screenWidth / spanCount - (itemWidth + outRect.left));
                    // Remembered for the next cell in the row.
                    previousWidth = outRect.right;

                    int pos = position / spanCount;
                    // The first row gets topMargin. Later rows split verticalSpacing between top
                    // and bottom, so the gap between rows equals verticalSpacing.
                    outRect.top = pos == 0 ? topMargin : verticalSpacing / 2;
                    outRect.bottom = verticalSpacing / 2;
                }
            }
        });

        // 15 blank labels make five rows; addKeyItem later replaces a label at its key index.
        for (int i = 0; i < 15; i++) {
            adapter.getData().add("");
        }

        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);

        // irControl reports visibility changes to waitForLayout.
        irControl.setStateCallback(this::waitForLayout);
    }

    /**
     * Tags the view with its position for getKeyIndexFromView. A badge is drawn only for entries
     * with a delay of 0 or more, so learned codes stored with -1 get none.
     */
    private void bindKeyItem(CommonViewHolder itemHolder, Object data) {
        int holderPosition = itemHolder.getAdapterPosition();
        itemHolder.setText(R.id.contentTv, data.toString());
        itemHolder.itemView.setTag(R.id.irkeydataIndex, holderPosition);
        if (keyStates != null && keyStates.containsKey(holderPosition)) {
            IrKeyData keydata = keyStates.get(holderPosition);
            int state = keydata.delay;
            View v = itemHolder.findView(R.id.contentTv);
            v.setTag(R.id.externalWidth, itemWidth);
            v.setTag(R.id.externalHeight, itemHeight);
            if (state >= 0) {
                irControl.drawBadge(v, "" + state, 0, 0);
            }
        }
    }

    private void onItemClick(ViewGroup parent, View view, Object data, Integer position) {
        clickListener.onClick(view);
    }

    /**
     * Stores the label as the irKeyName tag, which onKeyLongClick uses as the dialog's default
     * name.
     */
    private Boolean onItemLongClick(ViewGroup parent, View view, Object data, Integer position) {
        if (data != null) {
            view.setTag(R.id.irKeyName, data.toString());
        }
        return onKeyLongClick(view);
    }

    /**
     * Polls every 250 ms for up to 2 s and takes the first tick where the layout is ready. After a
     * further 120 ms it refreshes on the main thread; a timeout only prints the error.
     */
    private void waitForLayout(Boolean visible) {
        if (visible) {
            Observable.interval(250, TimeUnit.MILLISECONDS)
                    .timeout(2, TimeUnit.SECONDS)
                    .takeFirst(this::isLayoutReady)
                    .map(this::getAdapterIfReady)
                    .delay(120L, TimeUnit.MILLISECONDS)
                    .compose(bindUntilDestoryEvent())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::refreshKeys, Throwable::printStackTrace);
        }
    }

    /**
     * Ready means the cell at position 0 has a holder, a width above zero and no layout pass in
     * progress; its size is recorded.
     */
    private Boolean isLayoutReady(Long tick) {
        if (adapter.getDataCount() > 0) {
            int holderPosition = 0;
            boolean computing = adapter.recyclerView.isComputingLayout();
            RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(holderPosition);
            boolean ready = holder != null && holder.itemView.getWidth() > 0 && !computing;
            if (ready) {
                itemWidth = holder.itemView.getWidth();
                itemHeight = holder.itemView.getHeight();
            }
            return ready;
        }
        return false;
    }

    /**
     * Returns null while either size is still zero; refreshKeys then does nothing.
     */
    private RecyclerAdapter getAdapterIfReady(Long tick) {
        return itemWidth > 0 && itemHeight > 0 ? adapter : null;
    }

    /**
     * Notifies every row with a keyStates entry, so rebinding draws its badge.
     */
    private void refreshKeys(RecyclerAdapter adapter) {
        if (adapter != null) {
            for (Integer key : keyStates.keySet()) {
                int state = keyStates.get(key).delay;
                onKeyChanged(key, state);
            }
        }
    }

    @Override
    protected final void addKeyItem(int keyIndex, String keyName) {
        adapter.getData().set(keyIndex, keyName);
    }

    /**
     * Indexes outside the current list are ignored.
     */
    @Override
    protected final void onKeyChanged(int keyIndex, int state) {
        if (keyIndex >= 0 && keyIndex < adapter.getDataCount()) {
            adapter.notifyItemChanged(keyIndex);
        }
    }
}
