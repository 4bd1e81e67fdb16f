/*
 * Dagger members injector for MusicPadSceneConfFragment. The static create method pairs the
 * parent-class injector with a MusicPadPresenter provider. injectMembers fills the inherited
 * BaseSceneActionFragment members first, then sets presenter from a fresh provider lookup on every
 * call. The null checks in the constructor are plain asserts, so they are skipped unless
 * assertions are on.
 */
package com.brirebex.smarthome.wifiapp.scene.fragment.sceneaction;

import com.brirebex.smarthome.wifiapp.device.musicpad.MusicPadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicPadSceneConfFragmentInjector implements MembersInjector<MusicPadSceneConfFragment> {
  private final MembersInjector<BaseSceneActionFragment> parentInjector;
  private final Provider<MusicPadPresenter> musicPadPresenterProvider;

  private MusicPadSceneConfFragmentInjector(MembersInjector<BaseSceneActionFragment> parentInjector,
      Provider<MusicPadPresenter> musicPadPresenterProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert musicPadPresenterProvider != null;
    this.musicPadPresenterProvider = musicPadPresenterProvider;
  }

  @Override
  public void injectMembers(MusicPadSceneConfFragment instance) {
    // Injecting into null is rejected with NullPointerException before any member is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.presenter = musicPadPresenterProvider.get();
  }

  public static MembersInjector<MusicPadSceneConfFragment> create(
      MembersInjector<BaseSceneActionFragment> parentInjector,
      Provider<MusicPadPresenter> musicPadPresenterProvider) {
    return new MusicPadSceneConfFragmentInjector(parentInjector, musicPadPresenterProvider);
  }
}
