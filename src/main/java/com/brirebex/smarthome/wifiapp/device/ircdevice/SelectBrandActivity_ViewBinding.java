/*
 * Wires SelectBrandActivity's index views to its layout and releases them again. The base
 * binding's constructor runs first and binds its own fields, and then this class adds two. unbind
 * clears this class's fields before handing off to the base.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class SelectBrandActivity_ViewBinding extends BaseIrActivity_ViewBinding {
    private SelectBrandActivity target;

    public SelectBrandActivity_ViewBinding(SelectBrandActivity target, View source) {
        super(target, source);
        this.target = target;

        // Throws IllegalStateException, quoting the field string, if the id is missing or the view
        // has another type.
        target.indexBgTv = Utils.findRequiredViewAsType(source, R.id.index_bg, "field 'indexBgTv'", TextView.class);
        target.indexLayout = Utils.findRequiredViewAsType(source, R.id.indexLayoutLL, "field 'indexLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SelectBrandActivity target = this.target;
        // A second unbind throws here because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexBgTv = null;
        target.indexLayout = null;
        super.unbind();
    }
}
