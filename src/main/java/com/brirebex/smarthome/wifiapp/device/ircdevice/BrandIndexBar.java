/*
 * Builds and drives a vertical letter bar for a brand list. buildLetters fills the container with
 * 27 letter views ("#" then A to Z) and installs the touch listener. A touch maps the finger's
 * height to a letter, shows it in a hint view and reports it through onLetterSelected. buildIndex
 * flattens the brands into a list with a header entry before each new first letter and records the
 * header positions. scrollListener uses those positions to report the section being scrolled
 * through, and showLetter highlights a letter from outside. The hint hides 1.5 seconds after the
 * last touch or showLetter call.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IndexEntity;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrBaseBrand;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Description: 品牌列表的字母索引条
 */
public final class BrandIndexBar {

    /**
     * Held weakly so the bar does not keep the hint view alive. It is read through dereference,
     * which yields null once the reference is cleared.
     */
    WeakReference<TextView> hintView;

    LinearLayout container;

    /**
     * 控件布局范围
     */
    int height;

    /**
     * 索引字母
     */
    String[] letters;

    /**
     * Maps the first letter of each section to the list position of its header entry. buildIndex
     * rebuilds it on every call.
     */
    public ArrayMap<String, Integer> letterPositions;

    /**
     * Holds the header positions in ascending order. scrollListener searches it to find the
     * section that contains the first visible row.
     */
    public ArrayList<Integer> sectionPositions;

    /**
     * The pending delayed hide of the hint. scheduleHide cancels it before starting a new one, so
     * only the latest timer fires.
     */
    Subscription hideTimer;

    /**
     * Child index of the letter view that is currently selected, kept so the next selection can
     * clear it.
     */
    int selectedIndex;

    /**
     * Called with the letter under the finger when a touch ends or is cancelled.
     */
    Action1<String> onLetterSelected;
    /**
     * Called with the header position of the section being scrolled through.
     */
    Action1<Integer> onPositionChanged;

    /**
     * Reports sections only while the user drags: the settling and idle states return early.
     * Example with sectionPositions [0, 4, 9]: first visible row 6 passes 0 and 4 (both below 6)
     * and stops at 9, so 4 is reported.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        int scrollState;

        // Cached on the first scroll. The RecyclerView must use a LinearLayoutManager or the cast
        // fails.
        LinearLayoutManager lm;

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING
                    || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (lm == null) {
                lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            }
            int lp = lm.findFirstVisibleItemPosition();

            if (!CollectionUtils.isEmpty(sectionPositions)) {
                int result = -1;
                for (Integer pos : sectionPositions) {
                    if (sectionPositions.contains(lp)) {
                        break;
                    }
                    if (pos < lp) {
                        result = pos;
                    } else {
                        break;
                    }
                }
                // result stays -1 when the first visible row is itself a header, and lp is then
                // reported unchanged.
                if (result != -1) lp = result;
            }

            if (onPositionChanged != null) {
                onPositionChanged.call(lp);
            }
        }
    };

    /* Event handling */

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        float downY;

        // The letter slot last computed from the finger's y. It is kept between events so
        // ACTION_UP can compare it with selectedIndex.
        int touchIndex;

        // The last letter the finger was over. It keeps its old value when the finger moves past
        // either end of the bar.
        String currentLetter = "";

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // Height is measured lazily on the first touch, since the container may not be
            // measured when the bar is built.
            if (height <= 0) {
                height = container.getMeasuredHeight();
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setHintVisible(true);
                    downY = event.getY(0);
                    // Each letter owns an equal slot of height / 27 pixels (integer division). For
                    // a 540 px bar a slot is 20 px, so y = 65 gives slot 3, which is "C".
                    touchIndex = (int) (downY / (height / letters.length));
                    if (touchIndex >= 0 && touchIndex < letters.length) {
                        currentLetter = letters[touchIndex];
                    }
                    TextView hint = dereference(hintView);
                    if (hint != null) hint.setText(currentLetter);

                    ViewGroup group = (ViewGroup) view;
                    int count = group.getChildCount();
                    if (touchIndex >= 0 && touchIndex < count) {
                        View child = group.getChildAt(touchIndex);
                        // Only the child under the finger is pressed here. Children pressed
                        // earlier in the drag stay pressed until the gesture ends.
                        if (child.getVisibility() == View.VISIBLE && !child.isPressed()) {
                            child.setPressed(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    downY = event.getY(0);
                    touchIndex = (int) (downY / (height / letters.length));
                    if (touchIndex >= 0 && touchIndex < letters.length) {
                        currentLetter = letters[touchIndex];
                    }
                    TextView hint1 = dereference(hintView);
                    if (hint1 != null) hint1.setText(currentLetter);

                    ViewGroup group1 = (ViewGroup) view;
                    int count1 = group1.getChildCount();
                    if (touchIndex >= 0 && touchIndex < count1) {
                        View child = group1.getChildAt(touchIndex);
                        if (child.getVisibility() == View.VISIBLE && !child.isPressed()) {
                            child.setPressed(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    event.getY(0);
                    //find selectedIndex
                    if (selectedIndex != -1 && selectedIndex != touchIndex) {
                        // The old selection is cleared unless it is the slot touched last.
                        View child = container.getChildAt(selectedIndex);
                        child.setSelected(false);
                    }
                    View selectedItem = null;
                    for (int i = 0, cnt = container.getChildCount(); i < cnt; i++) {
                        View child = container.getChildAt(i);
                        if (child.getVisibility() == View.VISIBLE) {
                            int childLeft = child.getLeft();
                            int childTop = child.getTop();
                            float x = event.getX(0);
                            float y = event.getY(0);
                            // The hit test uses the release coordinates with strict bounds. A
                            // release outside every visible child, or exactly on an edge, leaves
                            // selectedIndex unchanged.
                            if (childLeft < x && childLeft + child.getWidth() > x
                                    && childTop < y && childTop + child.getHeight() > y) {
                                selectedIndex = i;
                                selectedItem = child;
                                break;
                            }
                        }
                    }
                    if (selectedItem != null) {
                        selectedItem.setSelected(true);
                    }
                    ViewGroup group2 = (ViewGroup) view;
                    int count2 = group2.getChildCount();
                    for (int i = 0; i < count2; i++) {
                        View child = group2.getChildAt(i);
                        // Pressed state is cleared on every child, because a drag may have pressed
                        // several.
                        child.setPressed(false);
                    }

                    //callback
                    if (onLetterSelected != null) {
                        onLetterSelected.call(currentLetter);
                    }
                    scheduleHide();
                    break;
            }
            // Consuming every event keeps the rest of the gesture (moves and the release) coming
            // to this listener.
            return true;
        }
    };

    /**
     * Builds the letter views at once. A null container skips the build and leaves letters null.
     */
    public BrandIndexBar(TextView hintView, LinearLayout container) {
        this.hintView = new WeakReference<>(hintView);
        this.container = container;

        buildLetters(container);
    }

    void setHintVisible(boolean visible) {
        TextView view = dereference(hintView);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void scheduleHide() {
        if (hideTimer != null && !hideTimer.isUnsubscribed()) {
            hideTimer.unsubscribe();
        }
        // Runs hideHint on the main thread after 1500 ms. The returned subscription lets a later
        // call cancel it.
        hideTimer = DelayedTasks.runDelayedOnMain(1500L, this::hideHint);
    }

    private void hideHint() {
        setHintVisible(false);
    }

    /**
     * @param letter "#ABC"且letter自身不能为null
     */
    public final void showLetter(String letter) {
        // Maps A to Z onto children 1 to 26, since child 0 is "#". For example, "B" gives 'B' -
        // 'A' + 1 = 2. "#" gives a negative index, so no view is selected but the hint still shows
        // the letter.
        int index = letter.charAt(0) - 'A' + 1;

        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == index) {
                // The previous selection is cleared only when it differs from the new one and is a
                // valid child index.
                if (selectedIndex != index && selectedIndex >= 0 && selectedIndex < count) {
                    container.getChildAt(selectedIndex).setSelected(false);
                }
                com.jakewharton.rxbinding.view.RxView.selected(container.getChildAt(i)).call(true);
                selectedIndex = index;
                break;
            }
        }

        TextView v = dereference(hintView);
        if (v != null) {
            v.setText(letter);
            v.setVisibility(View.VISIBLE);
        }

        scheduleHide();
    }

    private void buildLetters(LinearLayout container) {
        if (container == null) {
            return;
        }
        // Existing children are removed so a rebuild does not append a second set of letters.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        //init letters
        this.letters = new String[27];
        // Slot 0 is "#" and slots 1 to 26 are A to Z. showLetter relies on this offset of one.
        letters[0] = "#";
        for (int i = 1, count = letters.length; i < count; i++) {
            letters[i] = Character.toString((char) ('A' + i - 1));
        }

        //init indexbar
        container.setOrientation(LinearLayout.VERTICAL);
        //create TextViews
        for (String letter : letters) {
            Context context = BaseContext.getContext();
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int w = DensityUtils.dipToPx(context, 20F);
            int h = DensityUtils.dipToPx(context, 20F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            view.setTextColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Each view gets its own selector, since one drawable instance tracks the state of
                // a single view.
                view.setBackground(createSelectorDrawable());
            } else {
                // setBackgroundDrawable is the pre-API 16 equivalent of setBackground.
                view.setBackgroundDrawable(createSelectorDrawable());
            }

            view.setLayoutParams(lp);
            view.setText(letter);

            container.addView(view);
        }

        container.setOnTouchListener(touchListener);
    }

    /**
     * Adds a header before the first brand of each new first letter, so brands must be grouped by
     * first letter for each section to be contiguous. Example: Acer(A), Aux(A), Beko(B) gives [A
     * header, Acer, Aux, B header, Beko]. It also gives letterPositions {A=0, B=3} and
     * sectionPositions [0, 3].
     */
    public final List<IndexEntity> buildIndex(List<IrBaseBrand> brands) {
        List<IndexEntity> indices = new ArrayList<>();
        // The map is reused and emptied, so positions from a previous list do not survive into the
        // new one.
        if (letterPositions == null) {
            letterPositions = new ArrayMap<>();
        } else {
            if (letterPositions.size() > 0) {
                letterPositions.clear();
            }
        }

        if (!CollectionUtils.isEmpty(brands)) {
            ArrayMap<String, Integer> letterMap = letterPositions;
            ListIterator<IrBaseBrand> iterator = brands.listIterator();
            while (iterator.hasNext()) {
                IndexEntity entity = new IndexEntity();
                IrBaseBrand brand = iterator.next();
                String brandName = brand.brandName;
                entity.setName(brandName);
                String firstPyChar = brand.firstPyChar;
                if (TextUtils.isEmpty(firstPyChar)) {
                    System.out.println("IrBaseBrand's " + brandName + "firstPyChar wae empty" + "##");
                }
                entity.setFirstName(firstPyChar);
                // Only the first character becomes the section key. The entity keeps the full
                // firstPyChar.
                if (firstPyChar != null && firstPyChar.length() > 0) {
                    firstPyChar = firstPyChar.substring(0, 1);
                }
                if (!letterMap.containsKey(firstPyChar)) {
                    IndexEntity index = new IndexEntity();
                    index.setName(firstPyChar);
                    index.setFirstName(firstPyChar);
                    index.setType(IndexEntity.TYPE_INDEX);
                    // The list size before the header is added is the header's own index.
                    letterMap.put(firstPyChar, indices.size());
                    indices.add(index);
                }
                indices.add(entity);
            }

            if (sectionPositions == null) {
                sectionPositions = new ArrayList<>();
            } else {
                sectionPositions.clear();
            }
            for (Integer i : letterMap.values()) {
                sectionPositions.add(i);
            }
            // ArrayMap does not iterate in insertion order, so the positions are sorted for the
            // ascending search in scrollListener.
            Collections.sort(sectionPositions);
        }
        return indices;
    }

    /**
     * Returns the referent, or null when the reference itself is null or has been cleared.
     */
    public static <T> T dereference(WeakReference<T> target) {
        if (target != null && target.get() != null) {
            return target.get();
        }
        return null;
    }

    /**
     * State order matters because the first matching spec wins. A pressed letter shows the pressed
     * oval even when it is also selected, and the empty spec catches every other state.
     */
    private static StateListDrawable createSelectorDrawable() {
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0xFFC8C8C8);
        pressed.setShape(GradientDrawable.OVAL);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);

        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0xFF009688);
        selected.setShape(GradientDrawable.OVAL);
        bg.addState(new int[]{android.R.attr.state_selected}, selected);
        bg.addState(new int[]{}, new ColorDrawable(0xFFffffff));
        return bg;
    }

}
