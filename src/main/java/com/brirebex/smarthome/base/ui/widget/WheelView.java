/*
 * Shows a vertical picker of strings, where the item crossing the band between two horizontal
 * lines counts as selected. Each WheelItem keeps a committed top position and a temporary
 * scrollOffset. Dragging sets scrollOffset on all items, and release commits it through
 * scrollItems, or, for a quick flick, through startFling. animateOffset then moves the items one
 * pixel at a time until the centered one is aligned, and snapToSelected brings the list back when
 * it is scrolled past either end. Background threads change the shared items list under the view's
 * monitor and ask redrawHandler to invalidate on the view's thread. setData must come before
 * setDefault, since setDefault reads the rebuilt items.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirebex.smarthome.wifiapp.R;

import java.util.ArrayList;

/**
 * 选择控件
 */
public class WheelView extends View {

    /**
     * onItemScrolling fires on every move while an item is centered. onItemSelected can fire more
     * than once per gesture, from scrollItems, animateOffset and snapToSelected.
     */
    public interface OnWheelSelectListener {
        void onItemSelected(String value);

        void onItemScrolling(String value);
    }

    private Paint linePaint;
    private float lineWidth = 2;
    private int lineColor = Color.BLACK;

    private float textSizeSelected = 22;
    private float textSizeNormal = 14;

    private int textColorNormal = Color.BLACK;
    private int textColorSelected = Color.RED;

    private ArrayList<String> data = new ArrayList<String>();
    private int visibleItems = 7;
    private float viewWidth;
    /**
     * Visible height of the wheel, visibleItems × itemHeight, for example 7 × 50 = 350; every
     * centre and band calculation is based on it.
     */
    private float contentHeight;

    /**
     * Height of one row in pixels; the styled attribute value replaces it in readAttributes.
     */
    private int itemHeight = 50;

    private ArrayList<WheelItem> items = new ArrayList<WheelItem>();

    private OnWheelSelectListener listener;

    private long touchDownTime = 0;
    private int touchDownY;
    /**
     * A release counts as a fling only when it comes within 200 ms of touch down and moves more
     * than 100 px.
     */
    private long flingTimeThreshold = 200;
    private int minFlingDistance = 100;

    /**
     * Height of the bands drawn over the top and bottom edges of the wheel after the items.
     */
    private float gradientHeight = 48;

    private boolean enabled = true;

    private boolean autoSnap = true;

    /**
     * While true, drawItems skips drawing so a pass does not walk items while buildItems is
     * refilling it.
     */
    private boolean rebuilding = false;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        buildItems();
    }

    @SuppressLint("HandlerLeak")
    Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                invalidate();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        contentHeight = visibleItems * itemHeight;
        buildItems();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        buildItems();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
        // getDimension returns pixels, so item height, text sizes, line width and gradient height
        // are all in pixels from here on.
        itemHeight = (int) a.getDimension(R.styleable.WheelView_wv_itemHeight, itemHeight);//条目高度
        visibleItems = a.getInt(R.styleable.WheelView_wv_visibleItems, visibleItems);//条目数目
        textSizeNormal = a.getDimension(R.styleable.WheelView_wv_textSizeNormal, textSizeNormal);//条目字体大小
        textSizeSelected = a.getDimension(R.styleable.WheelView_wv_textSizeSelected, textSizeSelected);//条目字体大小2
        textColorNormal = a.getColor(R.styleable.WheelView_wv_textColorNormal, textColorNormal);//条目字体颜色
        textColorSelected = a.getColor(R.styleable.WheelView_wv_textColorSelected, textColorSelected);//条目字体颜色2
        lineColor = a.getColor(R.styleable.WheelView_wv_lineColor, lineColor);//线条颜色
        lineWidth = a.getDimension(R.styleable.WheelView_wv_lineWidth, lineWidth);//线条宽度
        gradientHeight = a.getDimension(R.styleable.WheelView_wv_gradientHeight, gradientHeight);//上下渐变的高度
        autoSnap = a.getBoolean(R.styleable.WheelView_wv_autoSnap, true);//是否自动校正条目的位置
        enabled = a.getBoolean(R.styleable.WheelView_wv_enabled, true);//是否响应触摸
        a.recycle();
        // Recomputed after the attributes are read, because both factors may have changed.
        contentHeight = visibleItems * itemHeight;
    }

    /**
     * Lays the items out top-down from 0, item i at i × itemHeight. With 7 rows of 50, the centre
     * band is 152–198, so item 3 (top 150) starts out centered.
     */
    private synchronized void buildItems() {
        rebuilding = true;

        // Rebuilding drops all scroll state, so after setData the first item is at the top again.
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            WheelItem item = new WheelItem();
            item.index = i;
            item.text = data.get(i);
            item.offsetX = 0;
            item.position = i * itemHeight;

            items.add(item);
        }

        rebuilding = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        if (viewWidth != 0) {
            // Keeps the measured width but forces the height to exactly visibleItems rows, and
            // only once a width is known.
            setMeasuredDimension(getMeasuredWidth(), visibleItems * itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Created on the first draw so it uses the colour and width read from attributes.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(lineWidth);
        }

        // The two lines mark the centre band; with height 350, rows of 50 and line width 2 they
        // sit at y = 152 and y = 198. itemHeight / 2 is integer division.
        float dy = contentHeight / 2 - itemHeight / 2 + lineWidth;
        canvas.drawLine(0, dy, viewWidth, dy, linePaint);

        dy = contentHeight / 2 + itemHeight / 2 - lineWidth;
        canvas.drawLine(0, dy, viewWidth, dy, linePaint);

        drawItems(canvas);

        // The bands are drawn after the items, so they paint over any text under the top and
        // bottom edges.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, gradientHeight,
                0Xf2f2f2, 0Xf2f2f2, Shader.TileMode.MIRROR);
        Paint linePaint = new Paint();
        linePaint.setShader(linearGradient);

        canvas.drawRect(0, 0, viewWidth, gradientHeight, linePaint);

        linearGradient = new LinearGradient(0, contentHeight - gradientHeight, 0, contentHeight,
                0Xf2f2f2, 0Xf2f2f2, Shader.TileMode.MIRROR);
        linePaint = new Paint();
        linePaint.setShader(linearGradient);

        canvas.drawRect(0, contentHeight - gradientHeight, viewWidth, contentHeight, linePaint);

    }

    /**
     * Drawing is skipped during a rebuild. An exception from any item ends the pass for the
     * remaining items without reaching the caller.
     */
    private void drawItems(Canvas c) {
        if (rebuilding) {
            return;
        }
        synchronized (this) {
            try {
                for (WheelItem item : items) {
                    item.draw(c, this.getMeasuredWidth());
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, touches are still consumed so they do not reach the views behind.
        if (!enabled) return true;
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                touchDownY = (int) event.getY();
                touchDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                y = (int) event.getY();
                // The offset is measured from the touch-down point and replaces scrollOffset
                // rather than adding to it. Positions stay unchanged until the release commits the
                // offset.
                int offsety = y - touchDownY;
                synchronized (this) {
                    for (WheelItem item : items) {
                        item.scrollOffset = offsety;
                    }
                }
                invalidate();
                if (listener != null) {
                    // More than one item can be centered at once, for example tops at 110 and 160
                    // with band 152–198, and each one is reported.
                    for (WheelItem item : items) {
                        if (!item.isCentered()) continue;

                        listener.onItemScrolling(item.text);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                y = (int) event.getY();
                int offsetMoveY = Math.abs(y - touchDownY);
                long duration = System.currentTimeMillis() - touchDownTime;
                // A short, long-distance flick flings. Anything else commits the drag and then
                // snaps back if the list was pulled past its ends.
                if (duration < flingTimeThreshold && offsetMoveY > minFlingDistance) {
                    startFling(y - touchDownY);
                } else {
                    scrollItems(y - touchDownY);
                    snapToSelected();
                    dragging = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is committed the same way as a slow release, using the last
                // reported y.
                y = (int) event.getY();
                scrollItems(y - touchDownY);
                snapToSelected();
                dragging = false;
                break;
        }
        return true;
    }

    private boolean dragging = false;

    /**
     * Only the sign of flingDistance is used: the list always travels up to itemHeight × 5 pixels.
     * With rows of 50 that is steps of 10 px every 5 ms up to 240 px, then committed through
     * scrollItems and snapToSelected on the worker thread.
     */
    private synchronized void startFling(final int flingDistance) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                int i;
                int flingCount = itemHeight * 5;
                for (i = 0; i < flingCount; i += 10) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int offsetY = flingDistance > 0 ? i : -i;

                    synchronized (WheelView.this) {
                        for (WheelItem item : items) {
                            item.scrollOffset = offsetY;
                        }
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    redrawHandler.sendMessage(msg);
                }
                // After the loop, i is one step past the last applied offset, so i - 10 commits
                // exactly the distance the items were last drawn at.
                if (flingDistance > 0) {
                    scrollItems(i - 10);
                } else {
                    scrollItems(-i + 10);
                }
                snapToSelected();
            }
        }).start();
    }

    /**
     * Does nothing while some item is centered. When none is, the list was pulled down past the
     * first item (negative distance) or up past the last one, and it shifts so that end item is
     * centered. For example, with centre 150 and the first top at 300, diff is -150 and every item
     * moves up by 150.
     */
    private synchronized void snapToSelected() {
        if (!autoSnap) return;
        if (items.isEmpty()) return;
        for (WheelItem item : items) {
            if (item.isCentered()) return;
        }
        int diff = (int) items.get(0).distanceFromCenter();
        if (diff < 0) {
            shiftItems(diff);
        } else {
            diff = (int) items.get(items.size() - 1).distanceFromCenter();
            shiftItems(diff);
        }
        for (WheelItem item : items) {
            if (!item.isCentered()) continue;
            if (listener != null) {
                listener.onItemSelected(item.text);
                break;
            }
        }
    }

    /**
     * Chooses the centered item while scrollOffset still holds the drag offset, scanning from the
     * first item when moving down and from the last when moving up. Committing the offset with
     * scrollBy leaves the picture in place, and the item's distance from centre is then animated
     * away.
     */
    private synchronized void scrollItems(int offset) {

        int offsetY = 0;
        if (offset > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isCentered()) {
                    offsetY = (int) items.get(i).distanceFromCenter();
                    if (listener != null) {
                        items.get(i);
                        listener.onItemSelected(items.get(i).text);
                    }
                    break;
                }
            }
        } else {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isCentered()) {
                    offsetY = (int) items.get(i).distanceFromCenter();
                    if (listener != null) {
                        items.get(i);
                        listener.onItemSelected(items.get(i).text);
                    }
                    break;
                }
            }
        }

        for (WheelItem item : items) {
            item.scrollBy(offset);
        }

        // offsetY is 0 when no item was centered, and then the animation thread only reports a
        // selection.
        animateOffset(offsetY);

        Message msg = new Message();
        msg.what = 1;
        redrawHandler.sendMessage(msg);

    }

    /**
     * Moves 1 px every 2 ms and redraws after each step; offset 5 gives five steps, and the final
     * scrollBy then adds 0.
     */
    private synchronized void animateOffset(final int offset) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Distance is animated as a positive pixel count with a separate direction of ±1.
                int offsety = offset > 0 ? offset : -offset;

                int offsetDiff = offset > 0 ? 1 : -1;

                for (; offsety > 0; offsety--) {
                    synchronized (WheelView.this) {
                        for (WheelItem item : items) {
                            item.scrollBy(1 * offsetDiff);
                        }
                    }

                    Message msg = new Message();
                    msg.what = 1;
                    redrawHandler.sendMessage(msg);

                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                synchronized (WheelView.this) {
                    for (WheelItem item : items) {
                        item.scrollBy(offsety * offsetDiff);
                    }
                }

                Message msg = new Message();
                msg.what = 1;
                redrawHandler.sendMessage(msg);

                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // After the animation, the first centered item is reported as selected.
                synchronized (WheelView.this) {
                    for (WheelItem item : items) {
                        if (!item.isCentered()) continue;
                        if (listener != null) {
                            listener.onItemSelected(item.text);
                            break;
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Moves every item at once with no animation and requests one redraw through the handler.
     */
    private synchronized void shiftItems(int offset) {
        for (WheelItem item : items) {
            item.scrollBy(offset);
        }

        Message msg = new Message();
        msg.what = 1;
        redrawHandler.sendMessage(msg);
    }

    /**
     * Keeps the passed list itself and rebuilds the items from it.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        buildItems();
    }

    /**
     * Returns the first centered item in list order, or "" when none is centered, for example
     * while scrolled past an end.
     */
    public final String getSelectedItem() {
        for (WheelItem item : items) {
            if (item.isCentered()) {
                return item.text;
            }
        }
        return "";
    }

    public void setEnable(boolean flag) {
        enabled = flag;
    }

    /**
     * Only the upper bound is checked. With rows of 50 and height 350, position 5 has top 250 and
     * centre 150, so every item shifts up by 100.
     */
    public void setDefault(int position) {
        if (position > items.size() - 1)
            return;

        WheelItem item = items.get(position);

        shiftItems((int) item.distanceFromCenter());
    }

    public void setOnSelectListener(OnWheelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One row of the wheel: position is its committed top y in view coordinates, and scrollOffset
     * is the temporary drag or fling offset added to it when drawing and testing.
     */
    private final class WheelItem {
        public int index = 0;
        public String text = "";
        public int offsetX = 0;
        public int position = 0;
        private TextPaint textPaint;
        private Rect textBounds;
        public int scrollOffset = 0;

        public WheelItem() {
        }

        public final void draw(Canvas canvas, int measuredWidth) {
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
            }
            if (textBounds == null) {
                textBounds = new Rect();
            }
            // A centered item's text grows toward textSizeSelected as it nears the centre: with
            // sizes 14 and 22 and rows of 50, it is 22 at distance 0 and 18 at distance 25.
            if (isCentered()) {
                textPaint.setColor(textColorSelected);
                float distanceFromCenter = distanceFromCenter();
                if (!(distanceFromCenter > 0)) {
                    distanceFromCenter = -distanceFromCenter;
                }
                float distance = textSizeNormal
                        + (textSizeSelected - textSizeNormal) * (1 - distanceFromCenter
                        / itemHeight);
                textPaint.setTextSize(distance);
            } else {
                textPaint.setColor(textColorNormal);
                textPaint.setTextSize(textSizeNormal);
            }

            // The text is ellipsized for drawing only; the stored text is kept whole.
            String shownText = (String) TextUtils.ellipsize(text, textPaint, measuredWidth, TextUtils.TruncateAt.END);

            textPaint.getTextBounds(shownText, 0, shownText.length(), textBounds);

            // Rows wholly below the view or whose text lies above it are not drawn.
            boolean drawText = position + scrollOffset <= contentHeight
                    && position + scrollOffset + itemHeight / 2 + textBounds.height() / 2 >= 0;

            if (!drawText) {
                return;
            }

            // Text is centred horizontally on viewWidth, and the baseline sits half the text
            // height below the row's middle.
            canvas.drawText(shownText, viewWidth / 2 + offsetX - textBounds.width() / 2,
                    position + scrollOffset + itemHeight / 2 + textBounds.height() / 2,
                    textPaint);
        }

        /**
         * Commits a move: the temporary offset is discarded and offset is added to position.
         * Callers pass the full visual offset they want kept.
         */
        public final void scrollBy(int offset) {
            scrollOffset = 0;
            position += offset;
        }

        /**
         * An item counts as centered if its top is inside the centre band, its bottom is inside
         * it, or it spans the whole band. With band 152–198 and rows of 50, tops from 102 to 198
         * qualify.
         */
        public final boolean isCentered() {
            if (position + scrollOffset >= ((contentHeight / 2) - itemHeight / 2 + lineWidth)
                    && position + scrollOffset <= ((contentHeight / 2) + itemHeight / 2 - lineWidth)) {
                return true;
            } else if (position + scrollOffset + itemHeight >= ((contentHeight / 2) - itemHeight / 2 + lineWidth)
                    && position + scrollOffset + itemHeight <= ((contentHeight / 2) + itemHeight / 2 - lineWidth)) {
                return true;
            } else if (position + scrollOffset <= ((contentHeight / 2) - itemHeight / 2 + lineWidth)
                    && (position + scrollOffset + itemHeight) >= ((contentHeight / 2) + itemHeight / 2 - lineWidth)) {
                return true;
            } else {
                return false;
            }
        }

        public final float distanceFromCenter() {
            // centerY is the top y at which a row sits exactly in the middle (150 for height 350
            // and rows of 50), so a negative result means the row is below centre.
            float centerY = contentHeight / 2 - itemHeight / 2;
            return centerY - (position + scrollOffset);
        }
    }
}
