/*
 * Keeps the saved login text and a language setting as two files in a QueQ_Board_Room folder on
 * external storage. The constructor runs createdFolder, which fills in both file paths and makes
 * the folder, and every read, write and clear method depends on those paths. The login text goes
 * through AESCrypt with a fixed password before it is written and after it is read, while the
 * language file is kept as plain text. The write and clear methods return false and keep the
 * exception message in errorMsg instead of throwing.
 */
package queq.hospital.boardroom

import android.os.Environment
import java.io.File
import timber.log.Timber

class AutoLogin {
    private var defaultFolder : String = ""
    private var loginFile : String = ""
    private var loginFileLang : String = ""
    private var errorMsg :String = ""

    init{
        createdFolder()
    }

    fun createdFolder(){
        val folder = Environment.getExternalStorageDirectory()
        defaultFolder = folder.getAbsolutePath() + "/QueQ_Board_Room";
        loginFile = defaultFolder + "/user_auth.txt";
        loginFileLang = defaultFolder + "/lang.txt";
        val dir = File(defaultFolder)
        if (!dir.exists()) {
            // mkdir makes only this last folder level and its result is ignored, so a failed
            // creation only shows up later as a failed write.
            dir.mkdir();
        }
    }

    fun readAuthFile () : String {
       var decTxt = "";
       val fileLogin : File = File(loginFile);
       if ( fileLogin.exists() ) {
            val txt : String = fileLogin.readText(Charsets.UTF_8);
            val drCrypt :AESCrypt = AESCrypt()
            // This read has no try, so a decryption failure reaches the caller as
            // GeneralSecurityException, while a missing file simply returns an empty string.
            decTxt = drCrypt.deCrypt("AUTH_FILE_KEY_PLACEHOLDER", txt);
        }
       return decTxt;
    }

    fun readAuthFileLang () : String {
        var decTxt = "";
        val fileLang : File = File(loginFileLang);
        if ( fileLang.exists() ) {
            val txtLang : String = fileLang.readText(Charsets.UTF_8);
            decTxt = txtLang
        }
        return decTxt;
    }

    fun writeAuthFile (txt :String) : Boolean {
        var bStatus = false;
        try{
            var fileLogin : File = File(loginFile);
            var enCrypt :AESCrypt = AESCrypt();
            val encTxt = enCrypt.enCrypt("AUTH_FILE_KEY_PLACEHOLDER", txt);
            fileLogin.writeText(encTxt);
            // Only reached after the encrypted text has been written, so false means either
            // encryption or the write failed.
            bStatus = true;
        }catch (ex : Exception){
            Timber.d("writeAuthFile : "+ex.message);
            errorMsg = ex.message.toString();
        }
        return bStatus
    }

    fun writeAuthFileLang (txt :String) : Boolean {
        var bStatus = false;
        try{
            var fileLang : File = File(loginFileLang);
            fileLang.writeText(txt);
            bStatus = true;
        }catch (ex : Exception){
            errorMsg = ex.message.toString();
        }
        return bStatus
    }

    fun clearAuthFileUser() : Boolean {
        var bStatus = false;
        try{
            var file : File = File(loginFile);
            var lang : File = File(loginFileLang);
            // delete returns false rather than throwing when a file is absent, so bStatus is true
            // even when nothing was removed.
            file.delete();
            lang.delete();
            bStatus = true;
        }catch (ex : Exception){
            errorMsg = ex.message.toString();
        }
        return bStatus
    }

    fun clearAuthFileLang() : Boolean {
        var bStatus = false;
        try{
            var lang : File = File(loginFileLang);
            lang.delete();
            bStatus = true;
        }catch (ex : Exception){
            errorMsg = ex.message.toString();
        }
        return bStatus
    }

}
