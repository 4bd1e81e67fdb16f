/*
 * Shows a bottom-anchored dialog with two labelled choices and a cancel view, and reports which
 * choice was tapped to a listener. The labels travel through the argument Bundle built by
 * newInstance and are read back in onCreate. initData copies them into the views that bindViews
 * looked up, so bindViews must run before initData. Tapping the first label reports position 0 and
 * the second reports position 1, while cancel only dismisses.
 */
package com.brirebex.smarthome.wifiapp.main.mycenter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirebex.smarthome.base.BaseDialogFragment;
import com.brirebex.smarthome.wifiapp.R;

public final class ChoiceDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Optional; while it is null, taps on either choice do nothing and the dialog stays open.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SlideInBottomDialogStyle);
        setGravityBottom(Gravity.BOTTOM | Gravity.START);
        // The keys must match those written in newInstance; Bundle.getString returns null for a
        // missing key, leaving that label empty.
        Bundle bundle = getArguments();
        firstAction = bundle.getString("action1");
        secondAction = bundle.getString("action2");
    }

    /**
     * The labels go into the arguments Bundle rather than plain fields, so they survive the system
     * recreating the fragment.
     */
    public static ChoiceDialogFragment newInstance(String action1, String action2) {
        Bundle bundle = new Bundle();
        bundle.putString("action1", action1);
        bundle.putString("action2", action2);
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {

    }

    String firstAction;

    String secondAction;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loadmore_frombottom;
    }

    TextView matchByModelView;

    TextView matchByLearnView;

    View cancelView;

    @Override
    public void bindViews(View rootView) {
        matchByModelView = (TextView) rootView.findViewById(R.id.match_by_modle);
        matchByLearnView = (TextView) rootView.findViewById(R.id.match_by_learn);
        cancelView = rootView.findViewById(R.id.cancel);
    }

    @Override
    public void initData() {

        matchByLearnView.setText(secondAction);
        matchByModelView.setText(firstAction);

        matchByLearnView.setOnClickListener(this);

        matchByModelView.setOnClickListener(this);

        cancelView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields that bindViews filled, so the order of
        // these checks does not matter.
        if (v == matchByModelView) {

            if (itemClickListener != null) {
                // Choice taps do not dismiss the dialog; the listener receives the fragment and
                // decides whether to close it.
                itemClickListener.itemClick(this, 0);
            }

        } else if (v == matchByLearnView) {

            if (itemClickListener != null) {
                itemClickListener.itemClick(this, 1);
            }

        } else if (v == cancelView) {
            dismiss();
        }
    }

    /**
     * The callback receives the dialog itself, with position 0 for the first action or 1 for the
     * second.
     */
    public interface OnItemClickListener {
        void itemClick(DialogFragment dialogFragment, int position);
    }
}
