/*
 * Writes a SchedulerProvider into the scheduler field of a RequestUseCase. Params and T are passed
 * through unchanged, so a single injector class serves every parameterisation of the use case.
 */
package queq.hospital.boardroom.core.base.usecase;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.utility.SchedulerProvider;

public final class RequestUseCase_MembersInjector<Params, T> implements MembersInjector<RequestUseCase<Params, T>> {
  private final Provider<SchedulerProvider> schedulerProvider;

  public RequestUseCase_MembersInjector(Provider<SchedulerProvider> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  public static <Params, T> MembersInjector<RequestUseCase<Params, T>> create(
      Provider<SchedulerProvider> schedulerProvider) {
    return new RequestUseCase_MembersInjector<Params, T>(schedulerProvider);
  }

  @Override
  public void injectMembers(RequestUseCase<Params, T> instance) {
    injectScheduler(instance, schedulerProvider.get());
  }

  /**
   * Static, so a caller that already holds a scheduler can set the field without a Provider. The
   * value is assigned directly, with no null check.
   */
  public static <Params, T> void injectScheduler(RequestUseCase<Params, T> instance,
      SchedulerProvider scheduler) {
    instance.scheduler = scheduler;
  }
}
