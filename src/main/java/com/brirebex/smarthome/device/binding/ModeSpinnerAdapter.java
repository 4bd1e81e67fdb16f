/*
 * Spinner adapter over a control mode's string array. It colours position 0 with the unselected
 * colour and every other row with the selected colour, so the first row reads differently from the
 * rest.
 */
package com.brirebex.smarthome.device.binding;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirebex.smarthome.res.R;

final class ModeSpinnerAdapter extends ArrayAdapter<String> {

    final ControlMode mode;
    final Context context;

    /**
     * The first context goes to ArrayAdapter for inflating rows, and context1 is the one getView
     * uses to resolve colours. StreamSetting passes the same Context for both.
     */
    ModeSpinnerAdapter(ControlMode mode, Context context,
                       int resource, String[] objects, Context context1) {
        super(context, resource, objects);
        this.mode = mode;
        this.context = context1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View itemView = super.getView(position, convertView, parent);

        View text1 = itemView.findViewById(android.R.id.text1);
        // When the row layout has no TextView with id text1, colouring is skipped and the row is
        // returned as inflated.
        if (text1 != null && text1 instanceof TextView) {
            TextView text = ((TextView) text1);
            if (position == 0) {
                text.setTextColor(ContextCompat.getColor(context, R.color.deviceset_text_unselect));
            } else {
                text.setTextColor(ContextCompat.getColor(context, R.color.deviceset_text_select));
            }
        }
        return itemView;
    }
}
