/*
 * Connects BaseVideoUiFragment to its four preset buttons: the constructor looks up addBtn1 to
 * addBtn4 under the given root view and throws if one is missing. It gives each button a debounced
 * click listener and a long-click listener, which forward to onPresentPointClicks and
 * onPresentPointLongClicks, and stores the same four views in setPresentPointBtns. unbind reverses
 * all of this and may run only once.
 */
package com.brirebex.smarthome.wifiapp.smartcamera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirebex.smarthome.wifiapp.R;

public class BaseVideoUiFragment_ViewBinding implements Unbinder {

	/**
	 * Set to null by unbind; a null target marks the bindings as cleared.
	 */
	private BaseVideoUiFragment target;

	/**
	 * Kept so unbind can remove the listeners attached here.
	 */
	private View addBtn1View;

	private View addBtn2View;

	private View addBtn3View;

	private View addBtn4View;

	public BaseVideoUiFragment_ViewBinding(final BaseVideoUiFragment target, View source) {
		this.target = target;

		// The description string only goes into the exception message thrown when the id is
		// absent.
		View view = Utils.findRequiredView(source, R.id.addBtn1, "method 'onPresentPointClicks' and method 'onPresentPointLongClicks'");
			this.addBtn1View = view;
				// The debouncing listener drops further clicks until the main thread has handled
				// the current one, so a double tap gives one preset press.
				view.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
							target.onPresentPointClicks(p0);
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						// Passes on the fragment's result, which is always true, so the long press
						// is consumed.
						return target.onPresentPointLongClicks(p0);
					}
				});

		view = Utils.findRequiredView(source, R.id.addBtn2, "method 'onPresentPointClicks' and method 'onPresentPointLongClicks'");
			this.addBtn2View = view;
				view.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
							target.onPresentPointClicks(p0);
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.onPresentPointLongClicks(p0);
					}
				});

		view = Utils.findRequiredView(source, R.id.addBtn3, "method 'onPresentPointClicks' and method 'onPresentPointLongClicks'");
			this.addBtn3View = view;
				view.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
							target.onPresentPointClicks(p0);
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.onPresentPointLongClicks(p0);
					}
				});

		view = Utils.findRequiredView(source, R.id.addBtn4, "method 'onPresentPointClicks' and method 'onPresentPointLongClicks'");
			this.addBtn4View = view;
				view.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(View p0) {
							target.onPresentPointClicks(p0);
					}
				});
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View p0) {
						return target.onPresentPointLongClicks(p0);
					}
				});

		// Repeats the lookups to hold the same four views in button order.
		target.setPresentPointBtns = Utils.arrayOf(
			Utils.findRequiredView(source, R.id.addBtn1, "field 'setPresentPointBtns'"), 
			Utils.findRequiredView(source, R.id.addBtn2, "field 'setPresentPointBtns'"), 
			Utils.findRequiredView(source, R.id.addBtn3, "field 'setPresentPointBtns'"), 
			Utils.findRequiredView(source, R.id.addBtn4, "field 'setPresentPointBtns'")
			);
	}

	@Override
	public void unbind() {
		BaseVideoUiFragment target = this.target;
		// A second unbind throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.setPresentPointBtns = null;

			// Removing the listeners drops each view's reference to the fragment.
			this.addBtn1View.setOnClickListener(null);
			this.addBtn1View.setOnLongClickListener(null);
			this.addBtn1View = null;

			this.addBtn2View.setOnClickListener(null);
			this.addBtn2View.setOnLongClickListener(null);
			this.addBtn2View = null;

			this.addBtn3View.setOnClickListener(null);
			this.addBtn3View.setOnLongClickListener(null);
			this.addBtn3View = null;

			this.addBtn4View.setOnClickListener(null);
			this.addBtn4View.setOnLongClickListener(null);
			this.addBtn4View = null;

	}
}
