/*
 * Supplies the play screen's view from MusicPadPlayPresenterModule on each get() call and refuses
 * a null result. The constructor is private, so instances come only from create.
 */
package com.brirebex.smarthome.wifiapp.device.musicpad;

import dagger.internal.Factory;

public final class MusicPadPlayViewFactory implements Factory<MusicPadPlayContract.MusicPadPlayView> {
    private final MusicPadPlayPresenterModule module;

    private MusicPadPlayViewFactory(MusicPadPlayPresenterModule module) {
        // The assert runs only when assertions are enabled. Otherwise a null module first fails
        // inside get().
        assert module != null;
        this.module = module;
    }

    @Override
    public MusicPadPlayContract.MusicPadPlayView get() {
        MusicPadPlayContract.MusicPadPlayView provided = module.getView();
        // Throwing here stops a null view from reaching the member that receives it.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<MusicPadPlayContract.MusicPadPlayView> create(MusicPadPlayPresenterModule module) {
        return new MusicPadPlayViewFactory(module);
    }
}
