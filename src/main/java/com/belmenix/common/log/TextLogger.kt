/*
 * Writes each message to the wrapped Writer as its own line and flushes at once; STDOUT lazily
 * wraps standard output.
 */
package com.belmenix.common.log

import java.io.Writer

public class TextLogger(private val writer: Writer) : Logger {

    public companion object {

        public val STDOUT: TextLogger by lazy {
            TextLogger(System.out.writer())
        }
    }

    override fun write(msg: String) {
        writer.appendLine(msg)
        writer.flush()
    }
}
