/*
 * Builds a version label by putting a tag chosen from the server mode stored in PreferencesManager
 * in front of the installed package's versionName; getServerAndVersion uses long tags and
 * getVersionText uses one-letter tags.
 */
package queq.hospital.boardroom.helper

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

fun getServerAndVersion(context: Context): String {
    val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    val version = packageInfo.versionName;
    val serverMode = PreferencesManager.getInstance(context).serverMode

    var versionString = ""
    try {
        // The tag is joined with no space, so DEV mode gives "SIT" followed directly by
        // versionName. Any mode other than PROD, DEV or DEMO, including null, gets the PROD tag.
        versionString = when(serverMode) {
            "PROD" -> "Version$version"
            "DEV"-> "SIT$version"
            "DEMO"-> "UAT$version"
            else -> "Version$version"
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return versionString
}

fun getVersionText(context: Context): String {
    val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    val version = packageInfo.versionName;
    val serverMode = PreferencesManager.getInstance(context).serverMode

    var versionString = ""
    try {
        versionString = when(serverMode) {
            "PROD" -> "V$version"
            "DEV"-> "S$version"
            "DEMO"-> "U$version"
            else -> "V$version"
        }
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return versionString
}
