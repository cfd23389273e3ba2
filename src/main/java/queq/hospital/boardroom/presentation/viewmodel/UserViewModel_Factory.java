/*
 * Supplies UserViewModel with four user use cases: remote login, and finding, saving and removing
 * stored login data. create and the constructor only store the four providers and do no other
 * work. get() pulls one value from each provider and passes them to UserViewModel's constructor in
 * a fixed order.
 */
package queq.hospital.boardroom.presentation.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.domain.user.FindLoginDataUseCase;
import queq.hospital.boardroom.domain.user.RemoteLoginUseCase;
import queq.hospital.boardroom.domain.user.RemoveLoginDataUseCase;
import queq.hospital.boardroom.domain.user.SaveLoginDataUseCase;

/**
 * Builds a new UserViewModel, with new use cases, on every get().
 */
public final class UserViewModel_Factory implements Factory<UserViewModel> {
  /**
   * The four providers are held in the same order as the constructor's parameters: remote login,
   * find, save, remove.
   */
  private final Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider;

  private final Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider;

  private final Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider;

  private final Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider;

  public UserViewModel_Factory(Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider,
      Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider,
      Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider,
      Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider) {
    this.remoteLoginUseCaseProvider = remoteLoginUseCaseProvider;
    this.findLoginDataUseCaseProvider = findLoginDataUseCaseProvider;
    this.saveLoginDataUseCaseProvider = saveLoginDataUseCaseProvider;
    this.removeLoginDataUseCaseProvider = removeLoginDataUseCaseProvider;
  }

  @Override
  public UserViewModel get() {
    // Java evaluates these arguments left to right, so the providers are called in that order on
    // each get(). The call order matters only if a provider has side effects.
    return new UserViewModel(remoteLoginUseCaseProvider.get(), findLoginDataUseCaseProvider.get(),
        saveLoginDataUseCaseProvider.get(), removeLoginDataUseCaseProvider.get());
  }

  /**
   * Static entry point for the graph; it builds the factory from the four providers and performs
   * no other work.
   */
  public static UserViewModel_Factory create(
      Provider<RemoteLoginUseCase> remoteLoginUseCaseProvider,
      Provider<FindLoginDataUseCase> findLoginDataUseCaseProvider,
      Provider<SaveLoginDataUseCase> saveLoginDataUseCaseProvider,
      Provider<RemoveLoginDataUseCase> removeLoginDataUseCaseProvider) {
    return new UserViewModel_Factory(remoteLoginUseCaseProvider, findLoginDataUseCaseProvider,
        saveLoginDataUseCaseProvider, removeLoginDataUseCaseProvider);
  }
}
