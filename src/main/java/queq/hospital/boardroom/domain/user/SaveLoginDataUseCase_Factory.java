/*
 * Creates SaveLoginDataUseCase, a Completable use case: get() constructs it around the user
 * repository, then injects the scheduler field inherited from CompleteUseCase before returning it.
 */
package queq.hospital.boardroom.domain.user;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.usecase.CompleteUseCase_MembersInjector;
import queq.hospital.boardroom.core.utility.SchedulerProvider;

/**
 * Builds a new SaveLoginDataUseCase on every get() and injects its scheduler.
 */
public final class SaveLoginDataUseCase_Factory implements Factory<SaveLoginDataUseCase> {
  private final Provider<? extends UserRepository> repositoryProvider;

  private final Provider<? extends SchedulerProvider> schedulerProvider;

  public SaveLoginDataUseCase_Factory(Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public SaveLoginDataUseCase get() {
    SaveLoginDataUseCase instance = new SaveLoginDataUseCase(repositoryProvider.get());
    // execute reads this lateinit field; returning the instance without it would make the first
    // execute throw UninitializedPropertyAccessException.
    CompleteUseCase_MembersInjector.injectScheduler(instance, schedulerProvider.get());
    return instance;
  }

  /**
   * Static alternative to the constructor; it resolves nothing.
   */
  public static SaveLoginDataUseCase_Factory create(
      Provider<? extends UserRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    return new SaveLoginDataUseCase_Factory(repositoryProvider, schedulerProvider);
  }
}
