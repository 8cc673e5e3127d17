package com.belmenix.playnow.ui.common.util

import android.content.Context
import app.text.formatMsisdn

/** A user's name as the app shows it: the phone number, formatted. */
fun formatUser(context: Context, userName: String): String = formatMsisdn(context, userName)
