/*
 * Creates a new SlidingWindowPresenter on each get(). It takes one value from each of the six
 * providers in constructor-argument order and builds the presenter from them. It then runs the
 * members injector on the new instance before returning it. Because that injector calls
 * setupListeners, listeners are always set up after the constructor has stored the view, and no
 * caller receives a presenter that skipped this step. Instances come only from create, and the
 * private constructor asserts that every argument is non-null.
 */
package com.brirebex.smarthome.wifiapp.device.slidingwindow;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SlidingWindowPresenterFactory implements Factory<SlidingWindowPresenter> {
  private final MembersInjector<SlidingWindowPresenter> slidingWindowPresenterMembersInjector;
  private final Provider<Long> mFeedIdProvider;
  private final Provider<String> mUUIDProvider;
  private final Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider;
  private final Provider<RxGsonCachedApiService> apiServiceProvider;
  /**
   * Supplies the UserSession passed as the fifth constructor argument.
   */
  private final Provider<UserSession> repositoryProvider;
  private final Provider<SlidingWindowContract.ViewContract> viewProvider;

  @Override
  public SlidingWindowPresenter get() {
    // Providers are called in order: feed id, UUID, the two API services, session, view. The first
    // one to throw stops the creation.
    SlidingWindowPresenter instance =
        new SlidingWindowPresenter(
            mFeedIdProvider.get(),
            mUUIDProvider.get(),
            rxFromCachedApiServiceProvider.get(),
            apiServiceProvider.get(),
            repositoryProvider.get(),
            viewProvider.get());
    // The presenter is returned only after injection, which runs the supertype step and then
    // setupListeners.
    slidingWindowPresenterMembersInjector.injectMembers(instance);
    return instance;
  }

  private SlidingWindowPresenterFactory(
      MembersInjector<SlidingWindowPresenter> slidingWindowPresenterMembersInjector,
      Provider<Long> mFeedIdProvider,
      Provider<String> mUUIDProvider,
      Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> apiServiceProvider,
      Provider<UserSession> repositoryProvider,
      Provider<SlidingWindowContract.ViewContract> viewProvider) {
    // These checks run only when assertions are enabled. Otherwise a null provider surfaces later,
    // in get().
    assert slidingWindowPresenterMembersInjector != null;
    this.slidingWindowPresenterMembersInjector = slidingWindowPresenterMembersInjector;
    assert mFeedIdProvider != null;
    this.mFeedIdProvider = mFeedIdProvider;
    assert mUUIDProvider != null;
    this.mUUIDProvider = mUUIDProvider;
    assert rxFromCachedApiServiceProvider != null;
    this.rxFromCachedApiServiceProvider = rxFromCachedApiServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public static Factory<SlidingWindowPresenter> create(
      MembersInjector<SlidingWindowPresenter> slidingWindowPresenterMembersInjector,
      Provider<Long> mFeedIdProvider,
      Provider<String> mUUIDProvider,
      Provider<RxFromCachedApiService> rxFromCachedApiServiceProvider,
      Provider<RxGsonCachedApiService> apiServiceProvider,
      Provider<UserSession> repositoryProvider,
      Provider<SlidingWindowContract.ViewContract> viewProvider) {
    return new SlidingWindowPresenterFactory(
        slidingWindowPresenterMembersInjector,
        mFeedIdProvider,
        mUUIDProvider,
        rxFromCachedApiServiceProvider,
        apiServiceProvider,
        repositoryProvider,
        viewProvider);
  }
}
