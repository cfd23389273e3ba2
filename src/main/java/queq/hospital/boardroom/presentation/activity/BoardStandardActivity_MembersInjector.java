/*
 * Supplies BoardStandardActivity's factory after construction: injectMembers asks the provider for
 * a BaseViewModelFactory and hands it to injectFactory, which writes it into the activity.
 */
package queq.hospital.boardroom.presentation.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory;

/**
 * Fills BoardStandardActivity's ViewModel factory field, because the platform creates the instance.
 */
public final class BoardStandardActivity_MembersInjector implements MembersInjector<BoardStandardActivity> {
  private final Provider<BaseViewModelFactory> factoryProvider;

  public BoardStandardActivity_MembersInjector(Provider<BaseViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(BoardStandardActivity instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(BoardStandardActivity instance, BaseViewModelFactory factory) {
    // Overwrites any earlier value; the field needs package or wider visibility for this write.
    instance.factory = factory;
  }
}
