package app.cmg2

import android.content.Context
import app.cert.Base64Util
import app.cert.CertificateManager
import app.cert.SuffixGenerator

// The push tasks name the certificate manager's steps in their own words; each goes to its step.

/** A random suffix of [length] characters, appended to a request so no two payloads are alike. */
fun CertificateManager.Companion.generate(length: Int): String = SuffixGenerator.randomString(length)

/** Makes the AES key the payload is encrypted with. */
fun CertificateManager.initializeCertificate(context: Context) = generateAesKey(context)

fun CertificateManager.initialize(context: Context) = generateAesKey(context)

fun CertificateManager.load(context: Context) = loadCertificate(context)

/** The loaded certificate's public key; null when no certificate could be loaded. */
val CertificateManager.certificate get() = publicKey

/** Drops the stored certificate, so the next load downloads it again. */
fun CertificateManager.fetchCertificate(context: Context) = reset(context)

fun CertificateManager.updateCertificate(context: Context) = loadCertificate(context)

fun CertificateManager.computeSha1Hex(clear: ByteArray): String = CertificateManager.sha1Hex(clear).orEmpty()

/** [data] as upper-case hexadecimal digits, two per byte (for the debug log). */
fun Base64Util.toHexChars(data: ByteArray): CharArray =
    data.joinToString("") { String.format("%02X", it) }.toCharArray()

/** The signature header as read; without one there is nothing to verify against. */
fun Base64Util.decode(data: String?): ByteArray = decode(data.orEmpty())
