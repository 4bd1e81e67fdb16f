/*
 * Builds UpdatePresenter instances from two providers, one for the API service and one for the
 * view. DaggerUpdateComponent uses it as its presenter provider.
 */
package com.brirebex.smarthome.wifiapp.user.update;

import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class UpdatePresenter_Factory implements Factory<UpdatePresenter> {
  private final Provider<RxGsonCachedApiService> apiServiceProvider;

  private final Provider<UpdateContract.UpdateView> viewProvider;

  private UpdatePresenter_Factory(
      Provider<RxGsonCachedApiService> apiServiceProvider,
      Provider<UpdateContract.UpdateView> viewProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public UpdatePresenter get() {
    return new UpdatePresenter(apiServiceProvider.get(), viewProvider.get());
  }

  public static Factory<UpdatePresenter> create(
      Provider<RxGsonCachedApiService> apiServiceProvider,
      Provider<UpdateContract.UpdateView> viewProvider) {
    return new UpdatePresenter_Factory(apiServiceProvider, viewProvider);
  }
}
