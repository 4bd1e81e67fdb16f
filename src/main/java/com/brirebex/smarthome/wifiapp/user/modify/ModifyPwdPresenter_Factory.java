/*
 * Builds a new ModifyPwdPresenter on every get, asking both providers for their values at that
 * moment, so a failure in either provider surfaces here. Instances come only from create, which
 * asserts that both providers are non-null.
 */
package com.brirebex.smarthome.wifiapp.user.modify;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModifyPwdPresenter_Factory implements Factory<ModifyPwdPresenter> {
  private final Provider<RxFromCachedApiService> serviceProvider;

  private final Provider<ModifyPwdContract.View> viewProvider;

  private ModifyPwdPresenter_Factory(
      Provider<RxFromCachedApiService> serviceProvider,
      Provider<ModifyPwdContract.View> viewProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public ModifyPwdPresenter get() {
    // Java evaluates arguments left to right, so a null-service error from ModifyPwdComponentImpl
    // is raised before the view provider is asked.
    return new ModifyPwdPresenter(serviceProvider.get(), viewProvider.get());
  }

  public static Factory<ModifyPwdPresenter> create(
      Provider<RxFromCachedApiService> serviceProvider,
      Provider<ModifyPwdContract.View> viewProvider) {
    return new ModifyPwdPresenter_Factory(serviceProvider, viewProvider);
  }
}
