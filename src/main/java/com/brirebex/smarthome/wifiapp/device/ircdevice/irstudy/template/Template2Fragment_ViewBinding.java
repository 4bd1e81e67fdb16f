/*
 * Binds Template2Fragment's fourteen views from the fragment's view and clears each one in unbind.
 * They are five content texts, four direction images, the center view and four IR buttons. The
 * constructor stores the target first and then assigns the fields in order, so if one lookup
 * throws, the fields after it stay unset. unbind can run once, and after it the fragment holds
 * none of these views.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class Template2Fragment_ViewBinding implements Unbinder {
    private Template2Fragment target;

    public Template2Fragment_ViewBinding(Template2Fragment target, View source) {
        this.target = target;

        target.mContentTv1 = Utils.findRequiredViewAsType(source, R.id.contentTv1, "field 'mContentTv1'", TextView.class);
        target.mContentTv2 = Utils.findRequiredViewAsType(source, R.id.contentTv2, "field 'mContentTv2'", TextView.class);
        target.mContentTv3 = Utils.findRequiredViewAsType(source, R.id.contentTv3, "field 'mContentTv3'", TextView.class);
        target.mContentTv4 = Utils.findRequiredViewAsType(source, R.id.contentTv4, "field 'mContentTv4'", TextView.class);
        target.mContentTv5 = Utils.findRequiredViewAsType(source, R.id.contentTv5, "field 'mContentTv5'", TextView.class);
        target.mImgTop = Utils.findRequiredViewAsType(source, R.id.img_top, "field 'mImgTop'", ImageView.class);
        target.mImgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'mImgLeft'", ImageView.class);
        target.mImgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'mImgRight'", ImageView.class);
        target.mImgBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom, "field 'mImgBottom'", ImageView.class);
        // The center view is bound as a TextView, unlike the four direction views. img_center in
        // this layout must therefore be a TextView, or the lookup throws.
        target.mImgCenter = Utils.findRequiredViewAsType(source, R.id.img_center, "field 'mImgCenter'", TextView.class);
        // The four IR buttons use irBtn1 to irBtn4. Each lookup fails with IllegalStateException,
        // quoting its field string, if the id is absent.
        target.mIrBtn1 = Utils.findRequiredViewAsType(source, R.id.irBtn1, "field 'mIrBtn1'", TextView.class);
        target.mIrBtn2 = Utils.findRequiredViewAsType(source, R.id.irBtn2, "field 'mIrBtn2'", TextView.class);
        target.mIrBtn3 = Utils.findRequiredViewAsType(source, R.id.irBtn3, "field 'mIrBtn3'", TextView.class);
        target.mIrBtn4 = Utils.findRequiredViewAsType(source, R.id.irBtn4, "field 'mIrBtn4'", TextView.class);
    }

    @Override
    public void unbind() {
        Template2Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields means a second unbind throws at the check above.
        this.target = null;

        target.mContentTv1 = null;
        target.mContentTv2 = null;
        target.mContentTv3 = null;
        target.mContentTv4 = null;
        target.mContentTv5 = null;
        target.mImgTop = null;
        target.mImgLeft = null;
        target.mImgRight = null;
        target.mImgBottom = null;
        target.mImgCenter = null;
        target.mIrBtn1 = null;
        target.mIrBtn2 = null;
        target.mIrBtn3 = null;
        target.mIrBtn4 = null;
    }
}
