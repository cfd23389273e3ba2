/*
 * Creates FetchSocketUseCase in two steps: it constructs the use case around the repository, then
 * sets the scheduler inherited from RetrieveUseCase through that class's members injector. The
 * instance is handed out only after both steps.
 */
package queq.hospital.boardroom.domain.socket;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.usecase.RetrieveUseCase_MembersInjector;
import queq.hospital.boardroom.core.utility.SchedulerProvider;

/**
 * Builds a new FetchSocketUseCase on every get() and injects its scheduler.
 */
public final class FetchSocketUseCase_Factory implements Factory<FetchSocketUseCase> {
  /**
   * The wildcards accept providers of any subtype.
   */
  private final Provider<? extends SocketRepository> repositoryProvider;

  private final Provider<? extends SchedulerProvider> schedulerProvider;

  public FetchSocketUseCase_Factory(Provider<? extends SocketRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public FetchSocketUseCase get() {
    FetchSocketUseCase instance = new FetchSocketUseCase(repositoryProvider.get());
    // Must precede the return: execute reads the lateinit scheduler and would throw
    // UninitializedPropertyAccessException if it were unset.
    RetrieveUseCase_MembersInjector.injectScheduler(instance, schedulerProvider.get());
    return instance;
  }

  public static FetchSocketUseCase_Factory create(
      Provider<? extends SocketRepository> repositoryProvider,
      Provider<? extends SchedulerProvider> schedulerProvider) {
    return new FetchSocketUseCase_Factory(repositoryProvider, schedulerProvider);
  }
}
