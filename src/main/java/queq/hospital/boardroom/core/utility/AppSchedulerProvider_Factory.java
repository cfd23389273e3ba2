package queq.hospital.boardroom.core.utility;

import dagger.internal.Factory;

/**
 * Builds a new AppSchedulerProvider on every get(); the component caches it.
 */
public final class AppSchedulerProvider_Factory implements Factory<AppSchedulerProvider> {
  private static final AppSchedulerProvider_Factory INSTANCE = new AppSchedulerProvider_Factory();

  @Override
  public AppSchedulerProvider get() {
    return new AppSchedulerProvider();
  }

  public static AppSchedulerProvider_Factory create() {
    return INSTANCE;
  }
}
