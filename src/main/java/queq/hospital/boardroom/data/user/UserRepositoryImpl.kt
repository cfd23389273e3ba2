/*
 * Stores the user's credentials as one AES-encrypted, Base64 string in the shared
 * Parameter.authentication field, reads them back, and performs the remote login. saveLoginData
 * and findLoginData are inverses over the comma-joined "login_name,password,station_code" text.
 * removeLoginData clears that field and resets Parameter.server, which remoteLogin uses to pick
 * its ApiService from the injected map. Storage work runs on the io scheduler.
 */
package queq.hospital.boardroom.data.user

import android.util.Base64
import android.util.Log
import io.reactivex.Completable
import io.reactivex.Single
import queq.hospital.boardroom.core.service.ApiService
import queq.hospital.boardroom.core.utility.Parameter
import queq.hospital.boardroom.core.utility.SchedulerProvider
import queq.hospital.boardroom.domain.user.LoginState
import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.domain.user.ResponseLoginEntity
import queq.hospital.boardroom.domain.user.UserRepository
import queq.hospital.boardroom.helper.constance.Type
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

/**
 * The service map is looked up with Parameter.server at call time, so changing that field switches
 * the backend for later logins.
 */
class UserRepositoryImpl @Inject constructor(internal val service: HashMap<String, ApiService>, private val scheduler: SchedulerProvider) : UserRepository {
    override fun saveLoginData(entity: RequestLoginEntity): Completable {
        return Completable.create {
            val text = "${entity.login_name},${entity.password},${entity.station_code}"
            Parameter.authentication = encryption(Cipher.ENCRYPT_MODE, text)
            it.onComplete()
        }.subscribeOn(scheduler.io())
    }

    override fun findLoginData(): Single<LoginState> {
        return Single.fromCallable {
            // A blank store yields "", which splits into one empty element, so the size check
            // reports Logout. A decrypt failure ends the Single with an error instead.
            if (Parameter.authentication.isBlank()) ""
            else encryption(Cipher.DECRYPT_MODE, Parameter.authentication)
        }.map {
            // Stored as "login_name,password,station_code"
            val split = it.split(",")
            // The login name is the first field and the station code the last. Everything between
            // is rejoined as the password, so "a,p,q,S1" gives the password "p,q".
            if (split.size < 3) LoginState.Logout
            else LoginState.FoundLoginData(
                RequestLoginEntity(split[0], split.subList(1, split.size - 1).joinToString(","), split.last(), Type.STAFF_TYPE, Parameter.language)
            )
        }.subscribeOn(scheduler.io())
    }

    override fun removeLoginData(): Completable {
        return Completable.create {
            Parameter.authentication = ""
            // The next remoteLogin then uses the "Production" entry of the service map.
            Parameter.server = "Production"
            it.onComplete()
        }.subscribeOn(scheduler.io())
    }

    override fun remoteLogin(entity: RequestLoginEntity): Single<LoginState> {
        Log.d("getPathUrl", getPathUrl())
        return Single.create<LoginState> { emitter ->
            service[Parameter.server]?.requestLogin(entity)?.enqueue(object : Callback<ResponseLoginEntity> {
                override fun onFailure(call: Call<ResponseLoginEntity>, t: Throwable) {
                    Log.e(UserRepositoryImpl::class.java.simpleName, "Failure : ${t.message}")
                    emitter.onSuccess(LoginState.Error(t.message ?: "No Message"))
                }

                override fun onResponse(call: Call<ResponseLoginEntity>, response: Response<ResponseLoginEntity>) {
                    Log.e(UserRepositoryImpl::class.java.simpleName, "Response : ${response.body()}")
                    // Only a successful response whose return_code is "0000" gives Success. Every
                    // other outcome, including failures in onFailure, is emitted as an Error value
                    // rather than as a Single error.
                    emitter.onSuccess(
                        if (!response.isSuccessful) LoginState.Error(response.body()?.return_message ?: "No Message")
                        else if (response.body()?.return_code == "0000") response.body()?.let {
                            LoginState.Success(it, entity)
                        } ?: LoginState.Error("Null Response")
                        else LoginState.Error(response.body()?.return_message ?: "No Message")
                    )
                }
            })
        }
    }

    private fun getPathUrl(): String {
        // The result is used only for the log line in remoteLogin. "Uat" and every unmatched value
        // share one path.
        return when (Parameter.server) {
            "Sit" -> "/QueqHospital20_V2/Authen/Login_V2"
            "Uat" -> "/Hospital20_V2/Authen/Login_V2"
            else -> "/Hospital20_V2/Authen/Login_V2"
        }
    }

    private fun encryption(encryptMode: Int, plainText: String): String {
        // The key and IV are rebuilt the same way on each call, which is what lets a decrypt read
        // back what an earlier encrypt stored.
        Cipher.getInstance("AES/CBC/PKCS7Padding").also {
            it.init(
                encryptMode,
                secretKeySpec(),
                IvParameterSpec("7250891980361221".toByteArray())
            )
        }.run {
            // Any mode other than DECRYPT_MODE encrypts here.
            if (encryptMode != Cipher.DECRYPT_MODE) {
                return Base64.encodeToString(doFinal(plainText.toByteArray()), Base64.NO_WRAP)
            }
            return String(doFinal(Base64.decode(plainText, Base64.NO_WRAP)))
        }
    }

    // AES key is the SHA-256 digest of the passphrase
    private fun secretKeySpec(): SecretKeySpec {
        return MessageDigest.getInstance("SHA-256").also {
            "YOUR_AES_PASSPHRASE".toByteArray().apply { it.update(this, 0, this.size) }
        }.run {
            // The 32-byte digest yields a 256-bit AES key.
            return SecretKeySpec(this.digest(), "AES")
        }
    }
}
