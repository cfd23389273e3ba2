/*
 * Keeps login data in a single encrypted file named AUTH_FILE in the PATH_FILE directory.
 * writeFileAuth encrypts the fields and replaces any earlier file. readFileAuth returns the stored
 * text unchanged, still encrypted, and delectFileAuth removes the file. Errors are logged instead
 * of thrown.
 */
package queq.hospital.boardroom.AES256

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import queq.hospital.boardroom.AESCrypt
import queq.hospital.boardroom.application.AUTH_FILE
import queq.hospital.boardroom.application.PATH_FILE

class Auth
{
    fun writeFileAuth(username: String, password: String, userToken: String, serverType: String){
        val TAG = "writeFileAuth"

        // The four fields are joined by commas, e.g. "ann,pw1,tok9,prod".
        val messageBeforeEncrypt = "$username,$password,$userToken,$serverType"
        val messageAfterEncrypt = AESCrypt().enCrypt("YOUR_ENCRYPTION_KEY_PLACEHOLDER", messageBeforeEncrypt)

        var output : FileOutputStream? = null

        try{
            val fileDir = File(PATH_FILE)

            if (!fileDir.exists()){
                fileDir.mkdirs()
            }

            val file = File(fileDir, AUTH_FILE)
            // The previous credentials file is removed so only the new record remains.
            if (file.exists()){
                file.delete()
            }

            output = FileOutputStream(file)
            output.write(messageAfterEncrypt.toByteArray())
        }catch (e: Exception){
            Log.e(TAG,"Can not write file")
        } finally {
            // output stays null if a failure happens before the stream opens, so the safe calls
            // skip flush and close.
            output?.flush()
            output?.close()
        }
    }

    fun readFileAuth(): String{
        val TAG = "readFileAuth"
        // Stays empty when the file is missing or unreadable, so callers receive an empty string.
        var message = ""
        try {
            val file = File(PATH_FILE, AUTH_FILE)
            message = file.readText()
        }catch (e: Exception){
            Log.e(TAG, "Not found file")
        }

        return message
    }

    fun delectFileAuth(): Boolean{
        val TAG = "delectFileAuth"
        try {
            val fileDir = File(PATH_FILE)
            val file = File(fileDir, AUTH_FILE)
            if (file.exists()){
                file.delete()
            }

            // Returns true whether or not the file existed, and false only when an exception is
            // thrown.
            return true
        }catch (e: Exception){
            Log.e(TAG, "Delect Fail! Not found file")
            return false
        }
    }


}
