/*
 * Recursively deletes a file or directory tree, returning true only when every entry and the
 * directory itself were removed.
 */
package queq.hospital.boardroom.application

import android.content.Context

import java.io.File

fun deleteCache(context: Context, dirCache: File): Boolean {
    return try {
        if (dirCache.isDirectory) {
            val children = dirCache.list()
            for (i in children.indices) {
                // Children are deleted first because a directory must be empty before delete() can
                // succeed.
                val success = deleteCache(context, File(dirCache, children[i]))
                // Stops at the first failing child, so its later siblings and this directory stay
                // in place.
                if (!success) {
                    return false
                }
            }
            dirCache.delete()
        } else if (dirCache.isFile) {
            dirCache.delete()
        } else {
            false
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

}
