/*
 * Forwards a RequestLoginEntity to UserRepository.remoteLogin; the Single<out LoginState> return
 * type lets the repository emit any LoginState subtype.
 */
package queq.hospital.boardroom.domain.user

import io.reactivex.Single
import javax.inject.Inject
import queq.hospital.boardroom.core.base.usecase.RequestUseCase

class RemoteLoginUseCase @Inject constructor(
    private val repository: UserRepository
) : RequestUseCase<RequestLoginEntity, LoginState>() {
    override fun buildRequestUseCase(param: RequestLoginEntity): Single<out LoginState> {
        return repository.remoteLogin(param)
    }

}
