/*
 * Creates RemoteLoginUseCase around the user repository. Its scheduler is a field of
 * RequestUseCase rather than a constructor argument, so get() sets it right after construction.
 */
package queq.hospital.boardroom.domain.user;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.usecase.RequestUseCase_MembersInjector;
import queq.hospital.boardroom.core.utility.SchedulerProvider;

/**
 * Builds a new RemoteLoginUseCase on every get() and injects its scheduler.
 */
public final class RemoteLoginUseCase_Factory implements Factory<RemoteLoginUseCase> {
  private final Provider<? extends UserRepository> repositoryProvider;

  private final Provider<? extends SchedulerProvider> schedulerProvider;

  /**
   * Stores both providers without calling them.
   */
  public RemoteLoginUseCase_Factory(Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public RemoteLoginUseCase get() {
    RemoteLoginUseCase instance = new RemoteLoginUseCase(repositoryProvider.get());
    // Has to happen before the instance leaves get(): execute reads the scheduler for subscribeOn
    // and observeOn, and an unset lateinit throws.
    RequestUseCase_MembersInjector.injectScheduler(instance, schedulerProvider.get());
    return instance;
  }

  public static RemoteLoginUseCase_Factory create(
      Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    return new RemoteLoginUseCase_Factory(repositoryProvider, schedulerProvider);
  }
}
