/*
 * Creates UserRepositoryImpl for the injector from the ApiService map keyed by server name and
 * from a scheduler provider; both are read at get() time.
 */
package queq.hospital.boardroom.data.user;

import dagger.internal.Factory;

import java.util.HashMap;

import javax.inject.Provider;

import queq.hospital.boardroom.core.service.ApiService;
import queq.hospital.boardroom.core.utility.SchedulerProvider;

/**
 * Builds a new UserRepositoryImpl on every get().
 */
public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<HashMap<String, ApiService>> serviceProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public UserRepositoryImpl_Factory(Provider<HashMap<String, ApiService>> serviceProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.serviceProvider = serviceProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    // The repository receives the whole map rather than one service, so picking a server by name
    // happens inside it.
    return new UserRepositoryImpl(serviceProvider.get(), schedulerProvider.get());
  }

  /**
   * Same arguments and order as the constructor; it calls neither provider.
   */
  public static UserRepositoryImpl_Factory create(
      Provider<HashMap<String, ApiService>> serviceProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    return new UserRepositoryImpl_Factory(serviceProvider, schedulerProvider);
  }
}
