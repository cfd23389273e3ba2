/*
 * Sealed outcomes of login work, so a when over LoginState must handle all five cases; Success
 * keeps both the response and its request.
 */
package queq.hospital.boardroom.domain.user

sealed class LoginState {
    data class Success(
        val response: ResponseLoginEntity,
        val request: RequestLoginEntity
    ) : LoginState()

    object SaveLoginDataSuccess : LoginState()
    data class FoundLoginData(val data: RequestLoginEntity) : LoginState()
    object Logout : LoginState()
    data class Error(val message: String) : LoginState()
}
