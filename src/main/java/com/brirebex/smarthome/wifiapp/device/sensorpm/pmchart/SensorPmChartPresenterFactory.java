/*
 * Builds SensorPmChartPresenter instances from seven providers. Each get() resolves the feed id,
 * UUID, both API services, the user session and the view in argument order, then constructs the
 * presenter. It then hands the presenter to the members injector, which in this component runs
 * setupListeners(). Nothing is memoized, so every call returns a new presenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm.pmchart;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.UserSession;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SensorPmChartPresenterFactory implements Factory<SensorPmChartPresenter> {
  private final MembersInjector<SensorPmChartPresenter> membersInjector;

  private final Provider<Long> feedId;

  private final Provider<String> uuid;

  private final Provider<RxFromCachedApiService> rxFromCachedApiService;

  private final Provider<RxGsonCachedApiService> rxGsonCachedApiService;

  private final Provider<UserSession> userInterface;

  private final Provider<SensorPmChartContract.View> view;

  private SensorPmChartPresenterFactory(
      MembersInjector<SensorPmChartPresenter> membersInjector,
      Provider<Long> feedId,
      Provider<String> uuid,
      Provider<RxFromCachedApiService> rxFromCachedApiService,
      Provider<RxGsonCachedApiService> rxGsonCachedApiService,
      Provider<UserSession> userInterface,
      Provider<SensorPmChartContract.View> view) {
    // The asserts only run when assertions are enabled. Otherwise a null provider surfaces as a
    // NullPointerException on the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert feedId != null;
    this.feedId = feedId;
    assert uuid != null;
    this.uuid = uuid;
    assert rxFromCachedApiService != null;
    this.rxFromCachedApiService = rxFromCachedApiService;
    assert rxGsonCachedApiService != null;
    this.rxGsonCachedApiService = rxGsonCachedApiService;
    assert userInterface != null;
    this.userInterface = userInterface;
    assert view != null;
    this.view = view;
  }

  @Override
  public SensorPmChartPresenter get() {
    // longValue() unboxes the id, but the component's feed id provider throws on null first. If
    // any provider throws, no presenter is created and the members injector is never run.
    SensorPmChartPresenter presenter =
        new SensorPmChartPresenter(
            feedId.get().longValue(),
            uuid.get(),
            rxFromCachedApiService.get(),
            rxGsonCachedApiService.get(),
            userInterface.get(),
            view.get());
    // Member injection runs after the constructor returns, so setupListeners() sees a presenter
    // whose base constructor has finished.
    membersInjector.injectMembers(presenter);
    return presenter;
  }

  public static Factory<SensorPmChartPresenter> create(
      MembersInjector<SensorPmChartPresenter> membersInjector,
      Provider<Long> feedId,
      Provider<String> uuid,
      Provider<RxFromCachedApiService> rxFromCachedApiService,
      Provider<RxGsonCachedApiService> rxGsonCachedApiService,
      Provider<UserSession> userInterface,
      Provider<SensorPmChartContract.View> view) {
    return new SensorPmChartPresenterFactory(
        membersInjector,
        feedId,
        uuid,
        rxFromCachedApiService,
        rxGsonCachedApiService,
        userInterface,
        view);
  }
}
