/*
 * Reads the installed versionName of the package named ARD_SOUNDS_PACKAGE_NAME and compares it
 * with MIN_VERSION_SOUNDS one dot-separated number at a time. getInstalledAppVersion feeds both
 * public checks: hasTargetAppUpdate gives a yes/no answer, and getTargetAppUpdateState maps the
 * same comparison onto three TargetAppInstallState values.
 */
package de.dradefen.audiothek.radio.migration.discovery.vchecker

import android.content.Context
import android.content.pm.PackageManager

class TargetAppVersionChecker(private val context: Context) {

    fun hasTargetAppUpdate(): Boolean {
        val installedAppVersion = getInstalledAppVersion() ?: return false

        return isAtLeastMinVersion(installedAppVersion)
    }

    fun getTargetAppUpdateState(): TargetAppInstallState {
        val installedAppVersion = getInstalledAppVersion()
        return when {
            installedAppVersion.isNullOrBlank()                   -> TargetAppInstallState.NOT_INSTALLED
            isAtLeastMinVersion(installedAppVersion)   -> TargetAppInstallState.INSTALLED
            else                                                  -> TargetAppInstallState.OLD_VERSION
        }
    }

    fun getInstalledAppVersion(): String? =
        try {
            context.packageManager.getPackageInfo(
                ARD_SOUNDS_PACKAGE_NAME,
                PackageManager.GET_META_DATA
            ).versionName
        } catch (exc: PackageManager.NameNotFoundException) {
            // A missing package means not installed, so callers get null, just as they would for a
            // package without a versionName.
            null
        }

    // Non-numeric version parts count as 0
    private fun splitVersion(v: String): List<Int> =
        v.split(".").map { it.toIntOrNull() ?: 0 }


    private fun isAtLeastMinVersion(installed: String): Boolean {
        val installedParts = splitVersion(installed)
        val minParts = splitVersion(MIN_VERSION_SOUNDS)
        // The shorter list is padded with zeros, so "4.0" equals "4.0.0" and passes, while "3.9.9"
        // fails at the first part because 3 < 4.
        return (0 until maxOf(installedParts.size, minParts.size)).all { i ->
            val installedPart = installedParts.getOrElse(i) { 0 }
            val minPart = minParts.getOrElse(i) { 0 }

            if(installedPart != minPart) {
                // Because all is inline, this return leaves isAtLeastMinVersion itself, so the
                // first differing part decides: "4.1" stops at index 1 with 1 > 0 and gives true.
                return installedPart > minPart
            }

            true
        }
    }

    companion object {
        private const val ARD_SOUNDS_PACKAGE_NAME = "de.dradefen.audiothek"
        private const val MIN_VERSION_SOUNDS = "4.0.0"
    }
}
