/*
 * Completes an existing BoardRoom2Activity: injectMembers takes a BaseViewModelFactory from the
 * provider and stores it via injectFactory.
 */
package queq.hospital.boardroom.presentation.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory;

/**
 * Fills BoardRoom2Activity's ViewModel factory field, because the platform creates the instance.
 */
public final class BoardRoom2Activity_MembersInjector implements MembersInjector<BoardRoom2Activity> {
  /**
   * The provider is asked anew on each injectMembers call.
   */
  private final Provider<BaseViewModelFactory> factoryProvider;

  public BoardRoom2Activity_MembersInjector(Provider<BaseViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(BoardRoom2Activity instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(BoardRoom2Activity instance, BaseViewModelFactory factory) {
    // Assigns the field directly, so the field must not be private.
    instance.factory = factory;
  }
}
