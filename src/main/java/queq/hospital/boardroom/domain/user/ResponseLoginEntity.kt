/*
 * Login response as plain string fields plus a station list; station_list is a
 * java.util.ArrayList, so anyone holding it can change it.
 */
package queq.hospital.boardroom.domain.user

import java.util.ArrayList

data class ResponseLoginEntity(
        val user_name : String,
        val hospital_name : String,
        val user_token : String,
        val hospital_logo : String,
        val parameter : String,
        val zone_links : String,
        val zone_links_socket : String,
        val station_list : ArrayList<StationList>,
        val return_code : String,
        val return_message : String
)
