/*
 * Binds AboutActivity's annotated fields to views found under a source view and routes clicks on
 * the three clickable views to the activity's onClick. The constructor looks up each view by id
 * and casts it to its field's type. It keeps its own reference to each clickable view so unbind
 * can later detach the listeners. unbind clears the target's fields and listeners, and a second
 * call throws.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class AboutActivity_ViewBinding implements Unbinder {

    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private AboutActivity target;

    /**
     * These three references exist only so unbind can remove listeners after the target's fields
     * are nulled.
     */
    private View checkUpdateView;
    private View giveScoreView;
    private View serveProtocolView;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;
        target.version_codeTV = Utils.findRequiredViewAsType(source, R.id.version_codeTV, "field 'version_codeTV'", TextView.class);
        target.coreVersionTV = Utils.findRequiredViewAsType(source, R.id.coreVersionTV, "field 'coreVersionTV'", TextView.class);
        // The description string names both the field and the click method, so a lookup error for
        // this id identifies what depends on it.
        View viewGiveScore = Utils.findRequiredView(source, R.id.give_scoreTV, "field 'give_scoreTV' and method 'onClick'");
        target.give_scoreTV = Utils.castView(viewGiveScore, R.id.give_scoreTV, "field 'give_scoreTV'", TextView.class);
        giveScoreView = viewGiveScore;
        // The debouncing listener passes the clicked view to doClick, which forwards it to the
        // activity's onClick so one handler serves all three views by id.
        viewGiveScore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View viewServeProtocol = Utils.findRequiredView(source, R.id.serve_protocolTV, "field 'serve_protocolTV' and method 'onClick'");
        target.serve_protocolTV = Utils.castView(viewServeProtocol, R.id.serve_protocolTV, "field 'serve_protocolTV'", TextView.class);
        serveProtocolView = viewServeProtocol;
        viewServeProtocol.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View viewCheckUpdate = Utils.findRequiredView(source, R.id.checkUpdateBtn, "field 'checkUpdateBtn' and method 'onClick'");
        target.checkUpdateBtn = Utils.castView(viewCheckUpdate, R.id.checkUpdateBtn, "field 'checkUpdateBtn'", Button.class);
        checkUpdateView = viewCheckUpdate;
        viewCheckUpdate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is nulled so the fields below can still be cleared; a
        // repeat call finds null and throws.
        AboutActivity target = this.target;
        if (target == null) {
            throw new java.lang.IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.version_codeTV = null;
        target.coreVersionTV = null;
        target.give_scoreTV = null;
        target.serve_protocolTV = null;
        target.checkUpdateBtn = null;
        // Listeners are removed through the views saved in the constructor, because the target's
        // own fields were just set to null.
        giveScoreView.setOnClickListener(null);
        giveScoreView = null;
        serveProtocolView.setOnClickListener(null);
        serveProtocolView = null;
        checkUpdateView.setOnClickListener(null);
        checkUpdateView = null;
    }
}
