/*
 * Injects a BaseViewModelFactory into an existing DialogLogoutFragment. injectMembers pulls one
 * factory from the provider and passes it to the static injectFactory, which assigns the
 * fragment's factory field directly. That field must therefore be reachable from this package, and
 * it keeps its previous value until injectMembers runs.
 */
package queq.hospital.boardroom.presentation.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import queq.hospital.boardroom.core.base.viewmodel.BaseViewModelFactory;

/**
 * Fills DialogLogoutFragment's ViewModel factory field, because the platform creates the instance.
 */
public final class DialogLogoutFragment_MembersInjector implements MembersInjector<DialogLogoutFragment> {
  private final Provider<BaseViewModelFactory> factoryProvider;

  public DialogLogoutFragment_MembersInjector(Provider<BaseViewModelFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public void injectMembers(DialogLogoutFragment instance) {
    // The provider is asked again on each injection, so whether two fragments share one factory
    // depends on how the provider is scoped.
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(DialogLogoutFragment instance, BaseViewModelFactory factory) {
    instance.factory = factory;
  }
}
