/*
 * A password prompt built on GenericDialog. It replaces the content area with a Wi-Fi layout,
 * hides the third button, and maps the first two buttons to cancel and connect. Both paths report
 * through ConnectCallback and then close the dialog.
 */
package com.brirebex.smarthome.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zhlc.smarthome.R;

public final class ConnectWifiDialog extends GenericDialog {
    private ConnectCallback callback;
    private EditText passwordEdit;

    public ConnectWifiDialog(Context context, ConnectCallback callback) {
        super(context);
        this.callback = callback;

        View view =
                LayoutInflater.from(this.context).inflate(R.layout.include_dialog_connectwifi, null);
        // Clears whatever the generic layout placed in the content area, so only the inflated view
        // remains.
        if (this.contentLayout.getChildCount() > 0) {
            this.contentLayout.removeAllViews();
        }
        this.contentLayout.addView(view);
        // The dialog's findViewById searches its whole view tree, so et_content must exist in the
        // inflated layout or the base layout.
        this.passwordEdit = (EditText) findViewById(R.id.et_content);

        this.passwordEdit.setHint("密码");

        DialogInterface.OnClickListener cancelListener =
                (DialogInterface.OnClickListener) (dialog, which) -> onCancelClicked(dialog, which);
        if (cancelListener != null) {
            // Button1 is wired through positiveListener, which GenericDialog calls with which = 0,
            // here meaning cancel.
            this.positiveListener = cancelListener;
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.VISIBLE);
            this.button1.setText("取消");
        } else {
            this.button1.setVisibility(View.GONE);
        }

        DialogInterface.OnClickListener connectListener =
                (DialogInterface.OnClickListener) (dialog, which) -> onConnectClicked(dialog, which);
        if (connectListener != null) {
            // Button2 is wired through negativeListener, called with which = 1, here meaning
            // connect.
            this.negativeListener = connectListener;
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.button2.setVisibility(View.VISIBLE);
            this.button2.setText("连接");
        } else {
            this.button2.setVisibility(View.GONE);
        }
        this.button3.setVisibility(View.GONE);
    }

    /**
     * 取消
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        // Reports an empty string with confirm false. cancel() also fires any cancel listener,
        // unlike dismiss().
        callback.onClick("", false);
        cancel();
    }

    /**
     * 连接
     */
    private void onConnectClicked(DialogInterface dialog, int which) {
        // The text is trimmed before it is reported, so "  abc " arrives as "abc" with confirm
        // true.
        callback.onClick(this.passwordEdit.getText().toString().trim(), true);
        dismiss();
    }

    public interface ConnectCallback {
        void onClick(String s, boolean confirm);
    }

}
