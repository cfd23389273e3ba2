/*
 * Passes a RequestLoginEntity to UserRepository.saveLoginData as a CompleteUseCase, so the caller
 * gets only completion or error and no data back.
 */
package queq.hospital.boardroom.domain.user

import io.reactivex.Completable
import javax.inject.Inject
import queq.hospital.boardroom.core.base.usecase.CompleteUseCase

class SaveLoginDataUseCase @Inject constructor(private val repository: UserRepository) :
    CompleteUseCase<RequestLoginEntity>() {

    override fun buildRequestUseCase(param: RequestLoginEntity): Completable {
        return repository.saveLoginData(param)
    }
}
