package app.cert

import android.content.Context
import android.util.Log
import app.multi.MiscUtils
import java.io.File

/**
 * Class which is responsible for storing certificate files on the filesystem.
 */
class CertificateStorage {

    companion object {
        /**
         * Delete all certificate files.
         */
        fun clearCertificates(context: Context) {
            val dir = File(context.filesDir, "cmg-certs")
            dir.mkdirs()
            val existingFiles = dir.listFiles(CertFileFilter(0))
            if (existingFiles != null) {
                for (existingFile in existingFiles) {
                    deleteFile(existingFile)
                }
            }
        }

        /**
         * Delete certificate file specified by [file].
         */
        fun deleteFile(file: File) {
            if (file.delete()) {
                val msg = "Deleted certificate file: $file"
                if (MiscUtils.debugLogging) {
                    Log.d("n7.cmg.CertificateStorage", msg)
                }
            }
        }

        /**
         * Returns the certificate file for the given [csName] (the certificate URL). The directory holding it
         * is created if needed; the file itself is not.
         */
        fun certFile(context: Context, csName: String): File {
            val dir = File(context.filesDir, "cmg-certs")
            dir.mkdirs()
            val filename = ("cert"
                    + csName.hashCode()
                    + ".der")
            return File(dir, filename)
        }

        /**
         * Returns the certificate file of a given [csName] (the certificate URL), from which the
         * certificate should be read. The file is returned whether it exists or not.
         */
        fun readCertFile(context: Context, csName: String): File {
            val certFile = certFile(context, csName)
            if (certFile.exists()) {
                val msg = "Accessing file " + certFile.absolutePath + " to read certificate for URL: " + csName
                if (MiscUtils.debugLogging) {
                    Log.d("n7.cmg.CertificateStorage", msg)
                }
                return certFile

            } else {
                val msg = "File does not exist: " + certFile.absolutePath + " - no certificate for URL: " + csName
                if (MiscUtils.debugLogging) {
                    Log.d("n7.cmg.CertificateStorage", msg)
                }
                return certFile
            }
        }

        /**
         * Prepares the certificate file of a given [csName] (the certificate URL) to write to.
         * Any existing file is deleted first.
         */
        fun prepareCertFile(context: Context, csName: String): File {
            val certFile = certFile(context, csName)
            deleteFile(certFile)
            val msg = "Accessing new file " + certFile.absolutePath + " to save certificate for URL: " + csName
            if (MiscUtils.debugLogging) {
                Log.d("n7.cmg.CertificateStorage", msg)
            }
            return certFile
        }
    }
}
