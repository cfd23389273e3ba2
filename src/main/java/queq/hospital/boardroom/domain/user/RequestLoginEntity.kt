/*
 * Login request fields; staff_type falls back to Type.STAFF_TYPE unless the caller passes one.
 */
package queq.hospital.boardroom.domain.user

import queq.hospital.boardroom.helper.constance.Type

data class RequestLoginEntity(
    val login_name : String,
    val password : String,
    val station_code : String,
    val staff_type : Int = Type.STAFF_TYPE,
    val lang : String
)
