/*
 * Wraps single calls to newer Android platform APIs in static helpers: a blend-mode color filter,
 * the audio capture policy, and TLS session tickets.
 */
package app.compat;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.media.AudioAttributes;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public abstract class ApiCompat {
    public static BlendModeColorFilter createBlendColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }

    public static void noOp() {
    }

    public static void setAllowedCapturePolicy(AudioAttributes.Builder attrs, int policy) {
        attrs.setAllowedCapturePolicy(policy);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        // Turns session tickets on for the socket, which lets later TLS connections resume a
        // session without a full handshake.
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
