/*
 * Extends the TV remote screen with an extra back key and routes scene presses and long presses
 * through an invisible template child fragment. onViewCreated inflates the back key from a stub.
 * onActivityCreated hides that key, watches layouts of the channel-up icon until the key can be
 * placed beside it, and adds the child with the presenter and study flag set earlier. The private
 * keyToIndex table turns learned key codes into template indices, and getKeyIndex and mapKeyCode
 * add the back key to each direction of that mapping. When the child replays key states,
 * onKeyStudied draws each count as a badge on the matching view.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirebex.smarthome.base.BaseContext;
import com.brirebex.smarthome.base.ui.widget.DrawableTopTextView;
import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.base.util2.DensityUtils;
import com.brirebex.smarthome.base.util2.ScreenUtils;
import com.brirebex.smarthome.wifiapp.R;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.TvIrFragment;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class IrStudyFragment extends TvIrFragment implements IrStudyView {

	TextView backTextView;

	TemplatePageFragment templateFragment;

	boolean studyMode;
	IrKeyPresenter template;

	public IrStudyFragment() {
	}

	public static IrStudyFragment newInstance() {
		Bundle args = new Bundle();
		IrStudyFragment fragment = new IrStudyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onViewCreated(View fragView, Bundle savedInstanceState) {
		super.onViewCreated(fragView, savedInstanceState);
		// The stub must be inflated here, because onActivityCreated runs later and reads
		// backTextView.
		ViewStub viewStub = ButterKnife.findById(fragView, R.id.viewStub);
		View inflated = viewStub.inflate();
		backTextView = ButterKnife.findById(inflated, R.id.irBackTv);
		backTextView.setOnLongClickListener(longClickListener);

		// Only a DrawableTopTextView gets its top drawable resized, to a square 45.5 dip on each
		// side converted to pixels.
		if (backTextView instanceof DrawableTopTextView) {
			int size = DensityUtils.dipToPx(getActivity(), 45.5f);
			((DrawableTopTextView) backTextView)
					.setTopCompoundDrawable(size, size);
		}
	}

	@Override protected int getKeyIndex(int vId) {
		int index = super.getKeyIndex(vId);
		// When the base mapping has no view for this index, index 13 (what keyToIndex returns for
		// code 8231) maps to the back key's view id.
		if (index == -1) { //添加null键值映射
			if (vId == keyToIndex(8231))
				return R.id.irBackTv;
		}
		return index;
	}

	@Override protected void onKeyStudied(int groupId, int keyIndex, int studyTimes) {
		int keyId = getKeyIndex(keyIndex);
		// Skips keys with no view (-1 from getKeyIndex) and negative counts; the badge text is the
		// count written as a decimal number.
		if (keyId >= 0 && studyTimes >= 0) {
			View view = getActivity().findViewById(keyId);
			controlHelper.drawBadge(view, studyTimes+"", 0, 0);
		}
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stays invisible until onStudyDataReady has placed it beside the channel-up icon.
		backTextView.setAlpha(0f);
		backTextView.setOnClickListener(clickListener);

		// Runs on every layout pass until onStudyDataReady cancels it.
		subscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(panel.channelUp)
				.subscribe(this::onStudyDataReady, Throwable::printStackTrace);
		templateFragment = new TemplatePageFragment();
		templateFragment.setNeedLoadKeys(studyMode);
		templateFragment.setPresenter(template);
		getChildFragmentManager().beginTransaction()
				.add(templateFragment, "templateFragment")
				.commit();
	}

	Subscription subscription;

	private void onStudyDataReady(Void ignored) {
		ImageView studyIcon = panel.channelUp;
		// A width of zero means the icon has not been measured yet, so this pass does nothing and
		// a later one tries again.
		if (studyIcon.getMeasuredWidth() > 0) {
			ViewGroup layout = (ViewGroup) studyIcon.getParent();
			int studyIconRight = 0;
			if (layout != null) {
				studyIconRight = layout.getRight();
			}

			ViewGroup.LayoutParams lp = backTextView.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				// The right margin is the screen width minus the right edge of the icon's parent,
				// plus 5 dip, floored at 0. For example, width 1080, right edge 1000 and 5 dip at
				// 15 px give 95.
				int space = ScreenUtils.getScreenWidth() - studyIconRight;
				space += DensityUtils.dipToPx(BaseContext.getContext(), 5);
				int rightMargin = space >= 0 ? space : 0;
				((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, rightMargin, 0);
				backTextView.setLayoutParams(lp);

				// The key is shown only once its margin is set; with any other kind of layout
				// params it stays invisible, although the watch still ends.
				backTextView.setAlpha(1f);
			}

			DelayedTasks.unsubscribe(subscription);
		} else if (studyIcon.getVisibility() != View.VISIBLE) {
			DelayedTasks.unsubscribe(subscription);
		}
	}

	@Override public int mapKeyCode(int id) {
		if (id == R.id.irBackTv) {
			// The back key maps to code 8231, which keyToIndex turns into index 13, so both
			// directions agree. In the other branch, the result is whatever the super call leaves
			// in the keyIndex field.
			keyIndex = 8231;
		} else {
			super.mapKeyCode(id);
		}
		return keyIndex;
	}

	@Override public boolean isTaskMode() {
		return true;
	}

	// 学习键码转换为模板按键序号
	private static int keyToIndex(int keyCode) {
		// Any code not in the table keeps -1. The 14 mapped codes each give a distinct index from
		// 0 to 13; for example, 8203 gives 0 and 8229 gives 1.
		int keyIndex = -1;
		switch (keyCode) {
			case 8193:
				keyIndex = 5;
				break;
			case 8195:
				keyIndex = 11;
				break;
			case 8197:
				keyIndex = 2;
				break;
			case 8199:
				keyIndex = 12;
				break;
			case 8201:
				keyIndex = 4;
				break;
			case 8203:
				keyIndex = 0;
				break;
			case 8205:
				keyIndex = 3;
				break;
			case 8229:
				keyIndex = 1;
				break;
			case 8231:
				keyIndex = 13;
				break;
			case 8233:
				keyIndex = 6;
				break;
			case 8235:
				keyIndex = 7;
				break;
			case 8237:
				keyIndex = 9;
				break;
			case 8239:
				keyIndex = 10;
				break;
			case 8241:
				keyIndex = 8;
				break;
		}
		return keyIndex;
	}

	@Override public void onSceneKeyPressed(int keyCode) {
		int keyIndex = keyToIndex(keyCode);
		// An unmapped code passes -1 to sendKeyCommand.
		templateFragment.sendKeyCommand(keyIndex);
	}

	@Override protected boolean onKeyLongPress(int keyCode) {
		int keyIndex = keyToIndex(keyCode);
		return templateFragment.startLearnForKey(keyIndex);
	}

	@Override public BaseIrTemplateFragment getFragment() {
		return templateFragment;
	}

	@Override public void setNeedLoadKeys(boolean loadKeys) {
		studyMode = loadKeys;
	}

	@Override public void setPresenter(IrKeyPresenter presenter) {
		this.template = presenter;
	}

    public static final class TemplatePageFragment
            extends BaseIrTemplateFragment {

        Subscription subscription;
        @Override protected void setupRecycler() {
            // If irControl is null when this runs, no visibility callback is registered, so key
            // states are never replayed.
            if (irControl != null) {
                //监听可见性
                irControl.setStateCallback(this::onVisibilityChanged);
            }
        }

        private void onVisibilityChanged(Boolean aBoolean) {
            //可见时读取按键状态
            if (aBoolean) {
                if (getParentFragment() == null) return;
                View layout = getParentFragment().getView();
                if (layout == null) return;
                // Listens for layout passes of the parent's view, delays each by 120 ms, takes at
                // most five, stops on pause, and handles each on the main thread.
                subscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(layout)
                        .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.PAUSE))
                        .delay(120, TimeUnit.MILLISECONDS)
                        .take(5)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onDataLoaded, Throwable::printStackTrace);
            }
        }

        private void onDataLoaded(Void avoid) {
            // If there are no key states yet, it returns without cancelling, so a later pass among
            // the five can retry.
            if (CollectionUtils.isEmpty(keyStates)) {
                return;
            }

            for (Integer key : keyStates.keySet()) {
                int status = keyStates.get(key).delay;
                onKeyChanged(key, status);
            }

            DelayedTasks.unsubscribe(subscription);
        }

        @Override protected void addKeyItem(int keyCode, String name) {
        }



        public TemplatePageFragment() {
        }

        @Override protected void onKeyChanged(int keyCode, int status) {
            // Passes each state's delay value to the parent as the study count, with group -1.
            if (getParentFragment() instanceof IrStudyFragment) {
                ((IrStudyFragment) getParentFragment())
                        .onKeyStudied(-1, keyCode, status);
            }
        }

        @Override public int toKeyIndex(int code) {
            return 0;
        }

        @Override public int getKeyIndexFromView(View view) {
            return super.getKeyIndexFromView(view);
        }
    }

}
