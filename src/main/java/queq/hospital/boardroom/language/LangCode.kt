/*
 * Stores the chosen language code in a file under PATH_FILE and reads it back. writeFileLang
 * replaces the file whole, and readFileLang returns all of its text, so the file holds a single
 * code.
 */
package queq.hospital.boardroom.language

import android.util.Log
import queq.hospital.boardroom.application.LANG_FILE
import queq.hospital.boardroom.application.PATH_FILE
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.text.Charsets

class LangCode {
    /**
     * Any failure, such as a directory that can't be created, is only logged, so the caller can't
     * tell that the write failed.
     */
    fun writeFileLang(langCode: String) {
        val TAG = "writeFileLang"
        try {
            val fileDir = File(PATH_FILE)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val file = File(fileDir, LANG_FILE)
            if (file.exists()) {
                file.delete()
            }
            val stream = FileOutputStream(file)
            stream.write(langCode.toByteArray())
            stream.flush()
            stream.close()
        } catch (e: Exception) {
            Log.e(TAG, "Can not write file")
        }
    }

    /**
     * A missing or unreadable file gives "" instead of an exception. Kotlin's toByteArray writes
     * UTF-8, which matches the UTF-8 reader used here.
     */
    fun readFileLang(): String {
        val TAG = "readFileLang"
        var message = ""
        message = try {
            val fis =
                FileInputStream(File(PATH_FILE, LANG_FILE))
            val isr = InputStreamReader(fis, Charsets.UTF_8)
            val bufferedReader = BufferedReader(isr)
            bufferedReader.use { it.readText() }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "Not found file")
            ""
        }
        Log.d(TAG, "message read lang $message")
        return message
    }
}
