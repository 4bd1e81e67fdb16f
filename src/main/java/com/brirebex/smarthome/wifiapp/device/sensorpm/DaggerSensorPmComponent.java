/*
 * Builds the object graph that gives a SensorPmFragment its presenter. The Builder collects two
 * things: a SensorPmModule, which supplies the feed id, uuid and view, and an ApiServiceComponent,
 * which supplies the two cached API services and the user session. initialize chains these
 * providers into a presenter provider and a fragment injector. inject is the only entry point, and
 * nothing here caches a result, so each call asks for and builds a new SensorPmPresenter.
 */
package com.brirebex.smarthome.wifiapp.device.sensorpm;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

import com.brirebex.smarthome.api.http.service.RxFromCachedApiService;
import com.brirebex.smarthome.api.http.service.RxGsonCachedApiService;
import com.brirebex.smarthome.wifiapp.ApiServiceComponent;
import com.brirebex.smarthome.wifiapp.UserSession;
import com.brirebex.smarthome.wifiapp.device.DevicePresenter;
import com.brirebex.smarthome.wifiapp.device.DeviceTimerBaseFragment;

public final class DaggerSensorPmComponent implements SensorPmComponent {
  private MembersInjector<SensorPmPresenter> sensorPmPresenterMembersInjector;

  private Provider<Long> provideFeedIdProvider;

  private Provider<String> provideUuidProvider;

  private Provider<RxFromCachedApiService> getRxFromCachedApiServiceProvider;

  private Provider<RxGsonCachedApiService> getRxGsonCachedApiServiceProvider;

  private Provider<UserSession> getUserEntityProvider;

  private Provider<SensorPmContract.View> provideViewProvider;

  private Provider<SensorPmPresenter> sensorPmPresenterProvider;

  private MembersInjector<SensorPmFragment> sensorPmFragmentMembersInjector;

  private DaggerSensorPmComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The supertype injector is a no-op, so injecting a presenter amounts to the setupListeners
    // call made after its construction.
    this.sensorPmPresenterMembersInjector =
        SensorPmPresenter_MembersInjector.create(MembersInjectors.<DevicePresenter>noOp());

    // The module is read on each get(), not copied now, so feed id, uuid and view come from the
    // module's state at the time a presenter is built.
    this.provideFeedIdProvider =
        ProvideFeedIdFactory.create(builder.sensorPmPresenterModule);

    this.provideUuidProvider =
        ProvideUuidFactory.create(builder.sensorPmPresenterModule);

    // Each get() asks the parent component again. A null answer fails here with
    // NullPointerException instead of reaching the presenter constructor.
    this.getRxFromCachedApiServiceProvider = new Factory<RxFromCachedApiService>() {
      // Read once when this factory is created, which is inside build(), so it uses the component
      // set on the Builder at that point.
      private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

      @Override
      public RxFromCachedApiService get() {
        RxFromCachedApiService provided = baseAppComponent.getRxFromCachedApiService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getRxGsonCachedApiServiceProvider = new Factory<RxGsonCachedApiService>() {
      private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

      @Override
      public RxGsonCachedApiService get() {
        RxGsonCachedApiService provided = baseAppComponent.getRxGsonCachedApiService();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.getUserEntityProvider = new Factory<UserSession>() {
      private final ApiServiceComponent baseAppComponent = builder.baseAppComponent;

      @Override
      public UserSession get() {
        UserSession provided = baseAppComponent.getUserEntity();
        if (provided == null) {
          throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    this.provideViewProvider =
        ProvideViewFactory.create(builder.sensorPmPresenterModule);

    // Must come after every provider it takes, because create stores the field values as they are
    // now. A provider still null here would only fail later, with an AssertionError if assertions
    // are enabled, otherwise with a NullPointerException on the first get().
    this.sensorPmPresenterProvider =
        SensorPmPresenter_Factory.create(sensorPmPresenterMembersInjector,
            provideFeedIdProvider,
            provideUuidProvider,
            getRxFromCachedApiServiceProvider,
            getRxGsonCachedApiServiceProvider,
            getUserEntityProvider,
            provideViewProvider);

    // The fragment's supertype injector is a no-op, so injecting a fragment only sets its
    // presenter field.
    this.sensorPmFragmentMembersInjector =
        SensorPmFragment_MembersInjector.create(MembersInjectors.<DeviceTimerBaseFragment>noOp(),
            sensorPmPresenterProvider);
  }

  /**
   * Every call builds and assigns a fresh presenter, so injecting the same fragment twice replaces
   * the first presenter with a new one that has run setupListeners again.
   */
  @Override
  public void inject(SensorPmFragment sensorPmFragment) {
    sensorPmFragmentMembersInjector.injectMembers(sensorPmFragment);
  }

  /**
   * Both setters return the Builder for chaining. The module setter accepts null and leaves the
   * check to build(), while the component setter rejects null at once.
   */
  public static final class Builder {
    private SensorPmModule sensorPmPresenterModule;

    private ApiServiceComponent baseAppComponent;

    private Builder() {
    }

    /**
     * The checks run in field order, so with neither dependency set the error names the module.
     */
    public SensorPmComponent build() {
      if (sensorPmPresenterModule == null) {
        throw new IllegalStateException("sensorPmPresenterModule must be set");
      }
      if (baseAppComponent == null) {
        throw new IllegalStateException("baseAppComponent must be set");
      }
      return new DaggerSensorPmComponent(this);
    }

    public Builder sensorPmPresenterModule(SensorPmModule sensorPmPresenterModule) {
      this.sensorPmPresenterModule = sensorPmPresenterModule;
      return this;
    }

    public Builder baseAppComponent(ApiServiceComponent baseAppComponent) {
      if (baseAppComponent == null) {
        throw new NullPointerException("baseAppComponent");
      }
      this.baseAppComponent = baseAppComponent;
      return this;
    }
  }
}
