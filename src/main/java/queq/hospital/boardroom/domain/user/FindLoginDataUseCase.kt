/*
 * Wraps UserRepository.findLoginData in a RequestUseCase that takes Unit, so callers pass Unit and
 * get the repository's Single<LoginState> back unchanged.
 */
package queq.hospital.boardroom.domain.user

import io.reactivex.Single
import javax.inject.Inject
import queq.hospital.boardroom.core.base.usecase.RequestUseCase

class FindLoginDataUseCase @Inject constructor(
    private val repository: UserRepository
) : RequestUseCase<Unit, LoginState>() {
    override fun buildRequestUseCase(param: Unit): Single<LoginState> {
        return repository.findLoginData()
    }

}
