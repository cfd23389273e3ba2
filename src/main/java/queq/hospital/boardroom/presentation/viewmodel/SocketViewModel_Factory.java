/*
 * Turns a FetchSocketUseCase provider into a factory for SocketViewModel. The graph calls create
 * once and keeps the provider. Each get() then pulls a use case from it and hands that use case to
 * the view model's constructor.
 */
package queq.hospital.boardroom.presentation.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import queq.hospital.boardroom.domain.socket.FetchSocketUseCase;

/**
 * Builds a new SocketViewModel on every get(); the socket repository behind it is shared.
 */
public final class SocketViewModel_Factory implements Factory<SocketViewModel> {
  private final Provider<FetchSocketUseCase> fetchSocketUseCaseProvider;

  public SocketViewModel_Factory(Provider<FetchSocketUseCase> fetchSocketUseCaseProvider) {
    this.fetchSocketUseCaseProvider = fetchSocketUseCaseProvider;
  }

  @Override
  public SocketViewModel get() {
    // The use case is resolved here rather than in the constructor, so the provider is not touched
    // until a view model is requested.
    return new SocketViewModel(fetchSocketUseCaseProvider.get());
  }

  public static SocketViewModel_Factory create(
      Provider<FetchSocketUseCase> fetchSocketUseCaseProvider) {
    return new SocketViewModel_Factory(fetchSocketUseCaseProvider);
  }
}
