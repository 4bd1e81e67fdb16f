/*
 * Builds a ScenePresenter for Dagger. create stores four providers. Each get call takes a view, a
 * Gson API service, a cached API service and the application from those providers and passes them
 * to the constructor, so every call returns a new presenter.
 */
package com.brirebex.smarthome.wifiapp.main.myscene;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.base.entity.scene.SceneContract;
import com.brirebex.smarthome.wifiapp.AppApplication;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ScenePresenterFactory implements Factory<ScenePresenter> {
  private final Provider<SceneContract.View> viewProvider;
  private final Provider<RxGsonCachedApiService> gsonApiProvider;
  private final Provider<RxFromCachedApiService> cachedApiProvider;
  private final Provider<AppApplication> applicationProvider;

  /**
   * The asserts run only when Java assertions are enabled. Without them, a null provider is kept,
   * and the NullPointerException comes later, inside get.
   */
  private ScenePresenterFactory(Provider<SceneContract.View> viewProvider, Provider<RxGsonCachedApiService> gsonApiProvider, Provider<RxFromCachedApiService> cachedApiProvider, Provider<AppApplication> applicationProvider) {  
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert gsonApiProvider != null;
    this.gsonApiProvider = gsonApiProvider;
    assert cachedApiProvider != null;
    this.cachedApiProvider = cachedApiProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ScenePresenter get() {  
    return new ScenePresenter(viewProvider.get(), gsonApiProvider.get(), cachedApiProvider.get(), applicationProvider.get());
  }

  /**
   * The constructor is private, so this method is the only way to get a factory.
   */
  public static Factory<ScenePresenter> create(Provider<SceneContract.View> viewProvider, Provider<RxGsonCachedApiService> gsonApiProvider, Provider<RxFromCachedApiService> cachedApiProvider, Provider<AppApplication> applicationProvider) {  
    return new ScenePresenterFactory(viewProvider, gsonApiProvider, cachedApiProvider, applicationProvider);
  }
}
