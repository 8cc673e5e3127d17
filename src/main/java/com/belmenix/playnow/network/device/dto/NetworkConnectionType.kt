/*
 * Names the kinds of network connection, with NONE meaning no connection.
 */
package com.belmenix.playnow.network.device.dto

enum class NetworkConnectionType {
    WIFI, ETHERNET, MOBILE, NONE
}
