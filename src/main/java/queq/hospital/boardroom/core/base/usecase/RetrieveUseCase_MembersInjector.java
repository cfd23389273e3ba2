/*
 * Gives a RetrieveUseCase its SchedulerProvider. create wraps a Provider, and injectMembers takes
 * one value from it and stores it in the instance's scheduler field.
 */
package queq.hospital.boardroom.core.base.usecase;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.utility.SchedulerProvider;

public final class RetrieveUseCase_MembersInjector<Params, T> implements MembersInjector<RetrieveUseCase<Params, T>> {
  private final Provider<SchedulerProvider> schedulerProvider;

  /**
   * Only the Provider is kept, so no scheduler is made until injectMembers runs, and every
   * injection calls get again.
   */
  public RetrieveUseCase_MembersInjector(Provider<SchedulerProvider> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  public static <Params, T> MembersInjector<RetrieveUseCase<Params, T>> create(
      Provider<SchedulerProvider> schedulerProvider) {
    return new RetrieveUseCase_MembersInjector<Params, T>(schedulerProvider);
  }

  @Override
  public void injectMembers(RetrieveUseCase<Params, T> instance) {
    injectScheduler(instance, schedulerProvider.get());
  }

  public static <Params, T> void injectScheduler(RetrieveUseCase<Params, T> instance,
      SchedulerProvider scheduler) {
    instance.scheduler = scheduler;
  }
}
