package com.belmenix.playnow.dependency

/** Gives the backend configuration (address and credentials) that the API is built with. */
interface ApiConfigProvider {
    fun getConfig(): ApiConfig
}
