/*
 * Creates RemoveLoginDataUseCase: construction takes the user repository, then CompleteUseCase's
 * members injector sets the inherited scheduler. execute needs that scheduler to run the
 * Completable on io and report on main.
 */
package queq.hospital.boardroom.domain.user;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.usecase.CompleteUseCase_MembersInjector;
import queq.hospital.boardroom.core.utility.SchedulerProvider;

/**
 * Builds a new RemoveLoginDataUseCase on every get() and injects its scheduler.
 */
public final class RemoveLoginDataUseCase_Factory implements Factory<RemoveLoginDataUseCase> {
  /**
   * Each get() asks both providers again.
   */
  private final Provider<? extends UserRepository> repositoryProvider;

  private final Provider<? extends SchedulerProvider> schedulerProvider;

  public RemoveLoginDataUseCase_Factory(Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public RemoveLoginDataUseCase get() {
    // The repository provider is asked first, then the scheduler provider on the next line.
    RemoveLoginDataUseCase instance = new RemoveLoginDataUseCase(repositoryProvider.get());
    // Skipping this leaves the lateinit scheduler unset, so execute would throw
    // UninitializedPropertyAccessException.
    CompleteUseCase_MembersInjector.injectScheduler(instance, schedulerProvider.get());
    return instance;
  }

  public static RemoveLoginDataUseCase_Factory create(
      Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    return new RemoveLoginDataUseCase_Factory(repositoryProvider, schedulerProvider);
  }
}
