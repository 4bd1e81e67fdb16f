/*
 * A full-screen themed dialog with a title row, a divider, a content area and up to three buttons.
 * Subclasses fill the content and set the package-visible listener fields directly. A single
 * ButtonClickListener routes each button click by view id to the matching listener, passing which
 * as 0, 1 or 2.
 */
package com.brirebex.smarthome.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhlc.smarthome.R;

public class GenericDialog extends Dialog {
	private static GenericDialog instance;
	Context context;
	LinearLayout mainLayout;
	LinearLayout topLayout, titleLayout;
	TextView titleView;
	View divider;
	LinearLayout contentLayout;
	TextView messageView;
	LinearLayout bottomLayout;
	Button button1, button2, button3;
	DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
    ButtonClickListener clickListener; // 按钮点击事件监听器

	/**
	 * The layout must contain every id looked up here. The dialog starts cancelable by the back
	 * key and by a tap outside it.
	 */
	public GenericDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.common_dialog_generic);
		this.context = context;
		mainLayout = (LinearLayout) findViewById(R.id.ll_DialogLinearLayout_main);
		topLayout = (LinearLayout) findViewById(R.id.ll_DialogLinearLayout_Top);
		titleLayout = (LinearLayout) findViewById(R.id.ll_DialogLinearLayout_Top_Title);
		titleView = (TextView) findViewById(R.id.tv_DialogTextView_Title);
		divider = (View) findViewById(R.id.v_DialogView);
		contentLayout = (LinearLayout) findViewById(R.id.ll_DialogLinearLayout_Content);
		messageView = (TextView) findViewById(R.id.tv_DialogTextView_Message);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_DialogLinearLayout_Bottom);
		button1 = (Button) findViewById(R.id.btn_DialogButton1);
		button2 = (Button) findViewById(R.id.btn_DialogButton2);
		button3 = (Button) findViewById(R.id.btn_DialogButton3);
		mainLayout.setVisibility(View.VISIBLE);
		setDividerVisibility(View.VISIBLE);
		this.clickListener = new ButtonClickListener();
		button1.setOnClickListener(this.clickListener);
		button2.setOnClickListener(this.clickListener);
		button3.setOnClickListener(this.clickListener);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setTitle(CharSequence title) {
		if (title != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分隔线的可见性
	 */
	public final void setDividerVisibility(int visibility) {
		divider.setVisibility(visibility);
	}

	/**
	 * Button1 calls positiveListener with 0, button2 calls negativeListener with 1, and button3
	 * calls neutralListener with 2. A null listener makes the click do nothing, and the dialog is
	 * not dismissed here.
	 */
	public final class ButtonClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
                case R.id.btn_DialogButton1: {
                    if (GenericDialog.this.positiveListener != null) {
                        GenericDialog.this.positiveListener.onClick(GenericDialog.this, 0);
                    }
                    break;
                }
                case R.id.btn_DialogButton2: {
                    if (GenericDialog.this.negativeListener != null) {
                        GenericDialog.this.negativeListener.onClick(GenericDialog.this, 1);
                    }
                    break;
                }
                case R.id.btn_DialogButton3: {
                    if (GenericDialog.this.neutralListener != null) {
                        GenericDialog.this.neutralListener.onClick(GenericDialog.this, 2);
                    }
                    break;
                }
                default:
                    break;
            }

		}
	}

}
