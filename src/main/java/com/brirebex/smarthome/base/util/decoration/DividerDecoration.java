package com.brirebex.smarthome.base.util.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirebex.smarthome.base.util2.DensityUtils;

/**
 * Horizontal dividers between the rows of a vertical list: thickness, colour, margins and whether
 * to draw one, each fixed or asked per position. Nothing is drawn below the last row.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public static final int FLAG_NONE = 0;
    public static final int FLAG_SHOW = 2;

    /** Default: 1px, light grey. */
    public static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint();
    private final ItemDecorationCallbacks.SizeProvider sizeProvider;
    private final ItemDecorationCallbacks.ColorProvider colorProvider;
    private final ItemDecorationCallbacks.FlagProvider flagProvider;
    private final int marginLeft, marginTop, marginRight, marginBottom;

    protected DividerDecoration(DividerDecorationBuilder builder) {
        final int size = builder.size;
        final int color = builder.color;
        sizeProvider = builder.sizeProvider != null ? builder.sizeProvider : (p, parent) -> size;
        colorProvider = builder.colorProvider != null ? builder.colorProvider : (p, parent) -> color;
        flagProvider = builder.flagProvider != null ? builder.flagProvider : (p, parent) -> FLAG_SHOW;
        marginLeft = builder.marginLeft;
        marginTop = builder.marginTop;
        marginRight = builder.marginRight;
        marginBottom = builder.marginBottom;
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount() - 1) return false;
        return (flagProvider.getFlag(position, parent) & FLAG_SHOW) != 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) {
            outRect.set(0, 0, 0, sizeProvider.getSize(position, parent) + marginTop + marginBottom);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!hasDivider(position, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + marginTop;
            int bottom = top + sizeProvider.getSize(position, parent);
            paint.setColor(colorProvider.getColor(position, parent));
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Builder; every setter returns this. The aliases are the names callers use.
     */
    public static class DividerDecorationBuilder {
        private final Context context;
        int size;
        int color = DEFAULT_COLOR;
        int marginLeft, marginTop, marginRight, marginBottom;
        ItemDecorationCallbacks.SizeProvider sizeProvider;
        ItemDecorationCallbacks.ColorProvider colorProvider;
        ItemDecorationCallbacks.FlagProvider flagProvider;

        public DividerDecorationBuilder(Context context) {
            this.context = context;
            this.size = 1;
        }

        /** 1px light grey, no margins. */
        public DividerDecorationBuilder useDefaults() {
            size = 1;
            color = DEFAULT_COLOR;
            marginLeft = marginTop = marginRight = marginBottom = 0;
            return this;
        }

        public DividerDecorationBuilder withDefaults() {
            return useDefaults();
        }

        public DividerDecorationBuilder setMargins(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        public DividerDecorationBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        /** Thickness in px. */
        public DividerDecorationBuilder setWidth(int px) {
            this.size = px;
            return this;
        }

        public DividerDecorationBuilder setDividerWidth(int px) {
            return setWidth(px);
        }

        public DividerDecorationBuilder height(int px) {
            return setWidth(px);
        }

        public DividerDecorationBuilder heightDp(float dp) {
            return setWidth(DensityUtils.dp2px(context, dp));
        }

        public DividerDecorationBuilder setColorProvider(ItemDecorationCallbacks.ColorProvider provider) {
            this.colorProvider = provider;
            return this;
        }

        public DividerDecorationBuilder setColorCallback(ItemDecorationCallbacks.ColorProvider provider) {
            return setColorProvider(provider);
        }

        public DividerDecorationBuilder colorProvider(ItemDecorationCallbacks.ColorProvider provider) {
            return setColorProvider(provider);
        }

        public DividerDecorationBuilder setHeightProvider(ItemDecorationCallbacks.SizeProvider provider) {
            this.sizeProvider = provider;
            return this;
        }

        public DividerDecorationBuilder sizeProvider(ItemDecorationCallbacks.SizeProvider provider) {
            return setHeightProvider(provider);
        }

        public DividerDecorationBuilder setSpaceCallback(ItemDecorationCallbacks.SizeProvider provider) {
            return setHeightProvider(provider);
        }

        public DividerDecorationBuilder setSpacingCallback(ItemDecorationCallbacks.SizeProvider provider) {
            return setHeightProvider(provider);
        }

        public DividerDecorationBuilder setFlagProvider(ItemDecorationCallbacks.FlagProvider provider) {
            this.flagProvider = provider;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }

    /**
     * The same builder under its short name.
     */
    public static class Builder extends DividerDecorationBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
