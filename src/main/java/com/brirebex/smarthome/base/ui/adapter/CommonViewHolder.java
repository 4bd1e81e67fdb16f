/*
 * RecyclerView holder that caches child views by id in a SparseArray, so each ButterKnife.findById
 * lookup on itemView normally runs once per holder. Its setters return this so calls can be
 * chained inside convert. Some setters quietly skip an id that isn't found; others call the view
 * directly and require it to exist.
 */
package com.brirebex.smarthome.base.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zhlc.smarthome.R;

public final class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. A missing view is stored as null, and since get then returns null, it is
     * looked up again on the next call.
     */
    private SparseArray<View> views;

    public CommonViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    /**
     * The cast is unchecked, so a view of the wrong class causes a ClassCastException at the
     * caller's assignment.
     */
    public final <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = ButterKnife.findById(itemView, viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public final CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setText(text);
        }

        return this;
    }

    public final CommonViewHolder setTextRes(int viewId, int resId) {
        TextView view = findView(viewId);
        if (view != null) {
            view.setText(resId);
        }

        return this;
    }

    public final CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        if (imageView != null) {
            // A resId of 0 or less leaves the current image unchanged.
            if (resId > 0) {
                imageView.setImageResource(resId);
            }
        }
        return this;
    }

    public final CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        // No null check here: viewId must name an ImageView inside itemView.
        view.setImageDrawable(drawable);
        return this;
    }

    public final CommonViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public final CommonViewHolder setBackgroundDrawable(int viewId, Drawable drawable) {
        View view = findView(viewId);
        view.setBackground(drawable);
        return this;
    }

    public final CommonViewHolder setTextColor(int viewId, int textColor) {
        TextView textView = findView(viewId);
        textView.setTextColor(textColor);
        return this;
    }

    public final CommonViewHolder setDeviceTypeTextColor(int viewId, int textColorRes) {
        TextView textView = findView(R.id.devicetypeTV);
        textView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.item_device_text_color_black));
        return this;
    }


    public final CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view != null) {
            // false maps to GONE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }


    /**
     * Codes other than 1, 2 and 3 leave the visibility unchanged.
     */
    public final CommonViewHolder setVisibility(int viewId, int viewStatus) {
        View view = findView(viewId);
        if (view != null) {
            // 1 = VISIBLE, 2 = INVISIBLE, 3 = GONE
            switch (viewStatus) {
                case 1:
                    view.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    view.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    view.setVisibility(View.GONE);
                    break;
            }
        }
        return this;
    }


    public final CommonViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable and be present in itemView.
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public final CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public final CommonViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {

        View view = findView(viewId);
        if (view != null) {
            // Only CheckBox views receive the listener; other widgets with that id are left
            // untouched.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setOnCheckedChangeListener(listener);
            }
        }

        return this;
    }

    public final CommonViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {

        // No null check: viewId must exist in itemView.
        findView(viewId).setOnLongClickListener(listener);

        return this;
    }

    public final CharSequence getTimePeriodText(int viewId) {

        View view = findView(R.id.timePeriodTv);

        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }

        return null;
    }

}
