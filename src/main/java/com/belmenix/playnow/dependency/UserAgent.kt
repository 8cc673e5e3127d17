package com.belmenix.playnow.dependency

/** The device's HTTP user agent (the Dalvik one, naming the Android version and the build), sent with the player analytics. */
fun userAgent(): String = System.getProperty("http.agent").orEmpty()
