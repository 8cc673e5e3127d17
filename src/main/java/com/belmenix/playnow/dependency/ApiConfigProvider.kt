package com.belmenix.playnow.dependency

import app.storage.Storage

/**
 * Gives the backend configuration (address and credentials) that the API is built with; as a
 * Storage it reads and writes the configuration chosen on the UAT screen.
 */
interface ApiConfigProvider : Storage {
    fun getConfig(): ApiConfig
}
