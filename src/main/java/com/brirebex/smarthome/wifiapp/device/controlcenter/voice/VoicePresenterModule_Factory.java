/*
 * Builds a new VoicePresenterModule on each get() from three providers, then runs the members
 * injector on it before returning it. The feed id arrives boxed and is unboxed with longValue(),
 * so a null from feedIdProvider throws NullPointerException before the constructor runs.
 */
package com.brirebex.smarthome.wifiapp.device.controlcenter.voice;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VoicePresenterModule_Factory implements Factory<VoicePresenterModule> {
  private final MembersInjector<VoicePresenterModule> membersInjector;

  private final Provider<VoiceConract.View> viewProvider;

  private final Provider<Long> feedIdProvider;

  private final Provider<String> uuidProvider;

  public VoicePresenterModule_Factory(
      MembersInjector<VoicePresenterModule> membersInjector,
      Provider<VoiceConract.View> viewProvider,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider) {
    this.membersInjector = membersInjector;
    this.viewProvider = viewProvider;
    this.feedIdProvider = feedIdProvider;
    this.uuidProvider = uuidProvider;
  }

  @Override
  public final VoicePresenterModule get() {
    VoicePresenterModule instance =
        new VoicePresenterModule(
            viewProvider.get(), feedIdProvider.get().longValue(), uuidProvider.get());
    // Injection happens after construction, so nothing the injector sets is available inside the
    // constructor.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<VoicePresenterModule> create(
      MembersInjector<VoicePresenterModule> membersInjector,
      Provider<VoiceConract.View> viewProvider,
      Provider<Long> feedIdProvider,
      Provider<String> uuidProvider) {
    return new VoicePresenterModule_Factory(
        membersInjector, viewProvider, feedIdProvider, uuidProvider);
  }
}
