/*
 * Places an invisible template child fragment over the projector remote screen, so key presses and
 * long presses are routed through the template. Callers set the presenter and the study flag
 * first. onActivityCreated then passes both to the child, adds it, and sets irType to projector
 * for key conversion. When the child becomes visible and key states are loaded, it replays each
 * state to onKeyStudied here, which passes non-negative counts on to the projector screen.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice.irstudy.template;

import android.os.Bundle;
import android.view.View;

import com.brirebex.smarthome.base.util.CollectionUtils;
import com.brirebex.smarthome.base.util2.DelayedTasks;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.IrKeyCodec;
import com.brirebex.smarthome.wifiapp.device.ircdevice.ircontrol.ProjectorIrFragment;
import com.brirebex.smarthome.wifiapp.device.ircdevice.model.IrDeviceType;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class IrStudyAltFragment extends ProjectorIrFragment implements IrStudyView {

	/**
	 * Created and added in onActivityCreated and null before that, so the key handlers below need
	 * that call to have run.
	 */
	TemplatePageFragment4 templateFragment;
	IrKeyPresenter template;

	/**
	 * Stored by setNeedLoadKeys and read only when the child is built, so it must be set before
	 * onActivityCreated.
	 */
	boolean studyMode;

	public IrStudyAltFragment() {
	}

	public static IrStudyAltFragment newInstance() {
		Bundle args = new Bundle();
		IrStudyAltFragment fragment = new IrStudyAltFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		templateFragment = new TemplatePageFragment4();
		templateFragment.setNeedLoadKeys(studyMode);
		templateFragment.setPresenter(template);
		getChildFragmentManager().beginTransaction()
				.add(templateFragment, "templateFragment4")
				.commit();

		// Set after the super call, so keyToIndex uses the projector type only from here on.
		irType = IrDeviceType.TYPE_PROJECTOR;
	}

	/**
	 * Converts a remote key code to a template key index through IrKeyCodec, using whatever irType
	 * holds at the time of the call.
	 */
	private int keyToIndex(int keyCode) {
		return IrKeyCodec.toIndex(irType, keyCode);
	}

	@Override public boolean isSceneMode(){
		return true;
	}

	@Override public void onKeySelected(int keyCode) {
		int keyIndex = keyToIndex(keyCode);
		templateFragment.sendKeyCommand(keyIndex);

	}

	@Override protected boolean onLongPressKey(int keyCode) {
		int keyIndex = keyToIndex(keyCode);
		// Returns the template's own answer, so whether the long press counts as handled is
		// decided by startLearnForKey.
		return templateFragment.startLearnForKey(keyIndex);
	}

	@Override protected void onKeyStudied(int groupId, int keyIndex, int studyTimes) {
		// The child passes each key state's delay value as studyTimes; negative values stop here
		// and never reach the projector screen.
		if (studyTimes < 0) return;
		super.onKeyStudied(groupId, keyIndex, studyTimes);
	}

	@Override public BaseIrTemplateFragment getFragment() {
		return templateFragment;
	}

	@Override public void setNeedLoadKeys(boolean loadKeys) {
		studyMode = loadKeys;
	}

	@Override
	public void setPresenter(IrKeyPresenter presenter) {
		this.template = presenter;
	}

	public static final class TemplatePageFragment4
			extends BaseIrTemplateFragment {

		Subscription subscription;
		@Override protected void setupRecycler() {
			//监听可见性
			irControl.setStateCallback(this::onVisibilityChanged);
		}
		private void onVisibilityChanged(Boolean aBoolean) {
			//可见时读取按键状态
			if (aBoolean) {
				if (getParentFragment() == null) return;
				View layout = getParentFragment().getView();
				if (layout == null) return;
				// Listens for layout passes of the parent's view, delays each by 120 ms, takes at
				// most five, stops on pause, and handles each on the main thread by trying to
				// replay key states.
				subscription = com.jakewharton.rxbinding.view.RxView.globalLayouts(layout)
						.compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.PAUSE))
						.delay(120, TimeUnit.MILLISECONDS)
						.take(5)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(this::onDataLoaded, Throwable::printStackTrace);
			}
		}

		private void onDataLoaded(Void avoid) {
			// If there are no key states yet, it returns without cancelling, so a later layout
			// pass among the five can try again.
			if (CollectionUtils.isEmpty(keyStates)) {
				return;
			}

			for (Integer key : keyStates.keySet()) {
				int status = keyStates.get(key).delay;
				onKeyChanged(key, status);
			}

			// Cancels the layout watch after the first pass that replays a non-empty set of key
			// states.
			DelayedTasks.unsubscribe(subscription);
		}

		@Override protected void addKeyItem(int keyCode, String name) {
		}


		public TemplatePageFragment4() {
		}

		@Override protected void onKeyChanged(int keyCode, int status) {
			// Sends each key state to the parent with group -1; a parent of any other type
			// receives nothing.
			if (getParentFragment() instanceof IrStudyAltFragment) {
				((IrStudyAltFragment) getParentFragment())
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
