/*
 * Adapts UserRepository.removeLoginData to a CompleteUseCase that takes Unit, so callers learn
 * only of completion or error, with no value emitted.
 */
package queq.hospital.boardroom.domain.user

import io.reactivex.Completable
import javax.inject.Inject
import queq.hospital.boardroom.core.base.usecase.CompleteUseCase

class RemoveLoginDataUseCase @Inject constructor(private val repository: UserRepository) :
    CompleteUseCase<Unit>() {

    override fun buildRequestUseCase(param: Unit): Completable {
        return repository.removeLoginData()
    }
}
