/*
 * Sets the ViewModel factory on an already built BoardRoom3Activity. injectMembers reads the
 * provider and delegates to the static injectFactory, which other callers can also use.
 */
package queq.hospital.boardroom.presentation.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory;

/**
 * Fills BoardRoom3Activity's ViewModel factory field, because the platform creates the instance.
 */
public final class BoardRoom3Activity_MembersInjector implements MembersInjector<BoardRoom3Activity> {
  private final Provider<BaseViewModelFactory> factoryProvider;

  public BoardRoom3Activity_MembersInjector(Provider<BaseViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(BoardRoom3Activity instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(BoardRoom3Activity instance, BaseViewModelFactory factory) {
    // A plain field write; the field has to be visible to this package.
    instance.factory = factory;
  }
}
