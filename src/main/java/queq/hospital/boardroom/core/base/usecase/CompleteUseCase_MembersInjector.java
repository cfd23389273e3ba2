/*
 * Gives a CompleteUseCase its SchedulerProvider by writing the scheduler field from a Provider.
 * The Params type parameter is carried through only so the injector matches the use case's generic
 * type.
 */
package queq.hospital.boardroom.core.base.usecase;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.utility.SchedulerProvider;

public final class CompleteUseCase_MembersInjector<Params> implements MembersInjector<CompleteUseCase<Params>> {
  private final Provider<SchedulerProvider> schedulerProvider;

  public CompleteUseCase_MembersInjector(Provider<SchedulerProvider> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  public static <Params> MembersInjector<CompleteUseCase<Params>> create(
      Provider<SchedulerProvider> schedulerProvider) {
    return new CompleteUseCase_MembersInjector<Params>(schedulerProvider);
  }

  @Override
  public void injectMembers(CompleteUseCase<Params> instance) {
    // The provider is queried when injection happens, not when the injector is built, so creating
    // this injector makes no scheduler.
    injectScheduler(instance, schedulerProvider.get());
  }

  public static <Params> void injectScheduler(CompleteUseCase<Params> instance,
      SchedulerProvider scheduler) {
    instance.scheduler = scheduler;
  }
}
