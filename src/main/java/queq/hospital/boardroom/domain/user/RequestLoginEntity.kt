package queq.hospital.boardroom.domain.user

data class RequestLoginEntity(
    val login_name : String,
    val password : String,
    val station_code : String,
    val staff_type : Int = 44,
    val lang : String
)
