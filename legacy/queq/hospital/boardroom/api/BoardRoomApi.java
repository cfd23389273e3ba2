/*
 * Retrofit interface for the login endpoint: the request body is sent by POST to RequestUrl.LOGIN,
 * resolved against the configured base URL.
 */
package queq.hospital.boardroom.api;

import queq.hospital.boardroom.datarequest.Request_Login;
import queq.hospital.boardroom.dataresponse.Response_Login;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BoardRoomApi {

    // Login to system
    @POST(RequestUrl.LOGIN)
    Call<Response_Login> callLogin(@Body Request_Login request_login);

}
