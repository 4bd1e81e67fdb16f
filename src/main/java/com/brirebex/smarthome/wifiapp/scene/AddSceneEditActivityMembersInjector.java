/*
 * Injects the dependencies of an AddSceneEditActivity. The BaseActivity injector fills the
 * inherited fields first, then sceneManager gets the value the ScenePresenter provider returns.
 * Instances are made only through the static create factory. When assertions are enabled, the
 * constructor asserts that both collaborators are non-null.
 */
package com.brirebex.smarthome.wifiapp.scene;

import com.brirebex.smarthome.base.BaseActivity;
import com.brirebex.smarthome.wifiapp.main.myscene.ScenePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddSceneEditActivityMembersInjector implements MembersInjector<AddSceneEditActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<ScenePresenter> scenePresenterProvider;

  private AddSceneEditActivityMembersInjector(
      MembersInjector<BaseActivity> supertypeInjector, Provider<ScenePresenter> scenePresenterProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert scenePresenterProvider != null;
    this.scenePresenterProvider = scenePresenterProvider;
  }

  @Override
  public void injectMembers(AddSceneEditActivity instance) {
    // A null target fails at once, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields go first, so the subclass field is set last.
    supertypeInjector.injectMembers(instance);
    instance.sceneManager = scenePresenterProvider.get();
  }

  public static MembersInjector<AddSceneEditActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, Provider<ScenePresenter> scenePresenterProvider) {
    return new AddSceneEditActivityMembersInjector(supertypeInjector, scenePresenterProvider);
  }
}
