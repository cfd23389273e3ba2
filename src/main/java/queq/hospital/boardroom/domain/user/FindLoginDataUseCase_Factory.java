/*
 * Creates FindLoginDataUseCase around the user repository, then fills the scheduler field declared
 * in RequestUseCase. execute needs that field to move the request to io and its answer to main.
 */
package queq.hospital.boardroom.domain.user;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.usecase.RequestUseCase_MembersInjector;
import queq.hospital.boardroom.core.utility.SchedulerProvider;

/**
 * Builds a new FindLoginDataUseCase on every get() and injects its scheduler.
 */
public final class FindLoginDataUseCase_Factory implements Factory<FindLoginDataUseCase> {
  private final Provider<? extends UserRepository> repositoryProvider;

  private final Provider<? extends SchedulerProvider> schedulerProvider;

  public FindLoginDataUseCase_Factory(Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public FindLoginDataUseCase get() {
    FindLoginDataUseCase instance = new FindLoginDataUseCase(repositoryProvider.get());
    // Without this the lateinit scheduler stays unset, and the first execute throws
    // UninitializedPropertyAccessException.
    RequestUseCase_MembersInjector.injectScheduler(instance, schedulerProvider.get());
    return instance;
  }

  /**
   * Takes providers only; nothing is resolved until get().
   */
  public static FindLoginDataUseCase_Factory create(
      Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    return new FindLoginDataUseCase_Factory(repositoryProvider, schedulerProvider);
  }
}
