/*
 * Holds one diagnostic report for kotlinx serialization, with each test outcome kept as a string
 * and the network type as a nested enum.
 */
package com.belmenix.playnow.api.v2.contact.dto

import app.serialization2.InetAddressSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.net.InetAddress

/**
 * Keys without defaults are required when decoding, so a missing OSVersion or speedTestResult
 * fails decoding, while absent nullable keys become null. serialNumber is read and written as SN.
 */
@Serializable
data class DiagnosticResult(
    @SerialName("SN") val serialNumber: String? = null,
    @Serializable(with = InetAddressSerializer::class) val privateIP: InetAddress? = null,
    @SerialName("OSVersion") val osVersion: String,
    @SerialName("APPVersion") val appVersion: String? = null,
    val isLogged: Boolean,
    val userID: String? = null,
    val networkType: NetworkType,
    @SerialName("RCStatus") val rcStatus: Boolean,
    val speedTestResult: String,
    val clearVodTestResult: String,
    val encryptedVodTestResult: String,
    val redirTestResult: String,
    val nodeTestResult: String,
    val redirTestRedirectLocation: String,
    val redirTestDownloadResult: String,
    val pingTestResult: String,
    val sotaTestResult: String,
    val apiTestResult: String,
    val noAuthApiTestResult: String,
    val authApiTestResult: String,
    val dvbScanResult: String,
) {

    /**
     * The constants have no SerialName, so each is encoded by its exact name, such as ETHERNET.
     */
    @Serializable
    enum class NetworkType {
        WIFI,
        ETHERNET,
        MOBILE,
        NONE,
    }
}
