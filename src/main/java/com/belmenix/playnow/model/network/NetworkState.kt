/*
 * The three connectivity states a network can be reported in.
 */
package com.belmenix.playnow.model.network

enum class NetworkState {
    UNKNOWN, CONNECTED, DISCONNECTED
}
