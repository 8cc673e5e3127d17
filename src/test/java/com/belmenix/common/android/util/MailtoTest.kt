/*
 * Checks that buildMailtoUri joins the recipients with commas, percent-encodes their unsafe
 * characters and adds the bcc and subject as a query.
 */
package com.belmenix.common.android.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class MailtoTest {

    @Test
    fun addressesAreEscapedAndOptionalFieldsFollowAsQuery() {
        val uri = buildMailtoUri(listOf("a@b.pl", "x<y>@c.pl"), null, listOf("z@d.pl"), "Bug", null)

        assertEquals("mailto", uri.scheme)
        // '<' and '>' become %3C and %3E while '@' stays as written.
        assertEquals("a@b.pl,x%3Cy%3E@c.pl", uri.encodedSchemeSpecificPart.substringBefore('?'))
        assertEquals("z@d.pl", uri.toString().substringAfter("bcc=").substringBefore('&'))
        // Nothing follows the subject, so the null last argument adds no field.
        assertEquals("Bug", uri.toString().substringAfter("subject="))
    }
}
