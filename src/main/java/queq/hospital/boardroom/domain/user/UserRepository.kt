/*
 * Declares stored-login lookup, remote login, and saving and removing login data as RxJava Single
 * and Completable results.
 */
package queq.hospital.boardroom.domain.user

import io.reactivex.Completable
import io.reactivex.Single

interface UserRepository {
  fun findLoginData(): Single<LoginState>
  fun remoteLogin(entity: RequestLoginEntity): Single<LoginState>
  fun saveLoginData(entity: RequestLoginEntity): Completable
  fun removeLoginData(): Completable
}
