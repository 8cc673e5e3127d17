/*
 * Gives the data length of an HTTP/2 frame without padding. The PADDED flag (bit 8) drops one byte
 * for the pad length, so length 10 with padding 3 gives 6. Padding larger than what remains
 * throws.
 */
package net.lorralin;

import java.io.IOException;

import app.playnow.callbacks.AgreementTextFormatter;

public abstract class Http2Util {

    public static int dataLengthWithoutPadding(int length, int flags, int padding) throws IOException {
        if ((flags & 8) != 0) {
            --length;
        }
        if (padding > length) {
            throw new IOException(AgreementTextFormatter.concat("PROTOCOL_ERROR padding ", padding, " > remaining length ", length));
        }
        return length - padding;
    }
}
