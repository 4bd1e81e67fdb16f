/*
 * Dagger factory that supplies the view held by a SceneViewModule and will not return null: get
 * throws NullPointerException when the module's view is null.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import com.brirebex.smarthome.base.entity.scene.SceneContract;

import dagger.internal.Factory;

public final class SceneViewFactory implements Factory<SceneContract.View> {
  private final SceneViewModule module;

  private SceneViewFactory(SceneViewModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public SceneContract.View get() {  
    SceneContract.View provided = module.getView();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SceneContract.View> create(SceneViewModule module) {  
    return new SceneViewFactory(module);
  }
}
