/*
 * Retrofit builds this interface; requestLogin returns a Call that sends the request only when
 * executed or enqueued.
 */
package queq.hospital.boardroom.core.service

import queq.hospital.boardroom.domain.user.RequestLoginEntity
import queq.hospital.boardroom.domain.user.ResponseLoginEntity

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("Authen/Login_V2")
    fun requestLogin(@Body entity: RequestLoginEntity): Call<ResponseLoginEntity>
}
