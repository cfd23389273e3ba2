/*
 * Injects an existing LoginActivity by fetching a BaseViewModelFactory from the provider and
 * assigning it through injectFactory.
 */
package queq.hospital.boardroom.presentation.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory;

/**
 * Fills LoginActivity's ViewModel factory field, because the platform creates the instance.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<BaseViewModelFactory> factoryProvider;

  public LoginActivity_MembersInjector(Provider<BaseViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(LoginActivity instance, BaseViewModelFactory factory) {
    // A direct write, so the field cannot be private; each injectMembers call replaces it.
    instance.factory = factory;
  }
}
