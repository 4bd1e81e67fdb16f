/*
 * Connects EditTimeSetFragment's date and time labels to its fields and sends taps on those labels
 * and on the cancel and confirm buttons to its single onClick. The constructor finds each required
 * view and attaches a debouncing listener. unbind, allowed only once, clears the fields and
 * removes every listener.
 */
package com.brirebex.smarthome.wifiapp.voicemsg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class EditTimeSetFragment_ViewBinding implements Unbinder {
    private EditTimeSetFragment target;

    private View selectDateView;
    private View selectTimeView;
    private View cancelView;
    private View okSubmitView;

    public EditTimeSetFragment_ViewBinding(final EditTimeSetFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the description names the field and handler
        // for that error.
        view = Utils.findRequiredView(source, R.id.selectDateTv, "field 'selectDateTv' and method 'onClick'");
        // Throws if the view is not a TextView.
        target.selectDateTv = Utils.castView(view, R.id.selectDateTv, "field 'selectDateTv'", TextView.class);
        selectDateView = view;
        // Debouncing ignores repeated taps until the main thread has handled the first one, so the
        // picker opens only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.selectTimeTv, "field 'selectTimeTv' and method 'onClick'");
        target.selectTimeTv = Utils.castView(view, R.id.selectTimeTv, "field 'selectTimeTv'", TextView.class);
        selectTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Cancel and confirm have only a click handler and no field, so just the view reference is
        // kept, for unbind.
        view = Utils.findRequiredView(source, R.id.cancelTV, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.okSubmitTv, "method 'onClick'");
        okSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditTimeSetFragment target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectDateTv = null;
        target.selectTimeTv = null;

        // Listeners are detached so that taps after unbinding cannot reach the fragment.
        selectDateView.setOnClickListener(null);
        selectDateView = null;
        selectTimeView.setOnClickListener(null);
        selectTimeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        okSubmitView.setOnClickListener(null);
        okSubmitView = null;
    }
}
