/*
 * Fills MySceneFragment's presenter field. injectMembers first runs the parent injector, then
 * stores one presenter taken from the provider. DaggerSceneComponent creates it with a no-op
 * parent injector.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * 注入 MySceneFragment 的 presenter
 */
public final class MySceneFragment_MembersInjector implements MembersInjector<MySceneFragment> {

    private final MembersInjector<EmptySceneView> parentInjector;

    private final Provider<ScenePresenter> presenterProvider;

    private MySceneFragment_MembersInjector(
            MembersInjector<EmptySceneView> parentInjector,
            Provider<ScenePresenter> presenterProvider) {
        // Asserts run only when enabled, so null arguments usually get past here and fail later,
        // on first use in injectMembers.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MySceneFragment> create(
            MembersInjector<EmptySceneView> parentInjector,
            Provider<ScenePresenter> presenterProvider) {
        return new MySceneFragment_MembersInjector(parentInjector, presenterProvider);
    }

    @Override
    public void injectMembers(MySceneFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent runs first, so inherited fields are set before the fragment's own field. The
        // provider is asked once on every injection.
        parentInjector.injectMembers(instance);
        instance.presenter = presenterProvider.get();
    }
}
