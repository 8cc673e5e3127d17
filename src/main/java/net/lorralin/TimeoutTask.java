package net.lorralin;

import java.io.IOException;
import java.net.SocketTimeoutException;

import net.concurrent.ConnectionTask;
import net.concurrent.TaskQueue;
import net.io.TimeoutWatchdog;

import okhttp3.internal.http2.ErrorCode;

import text.TextBuilders;

/**
 * Watchdog for one HTTP/2 stream. When it fires, the stream is cancelled and a degraded-connection
 * ping may be scheduled on the connection's writer queue. Callers can poll throwIfTimedOut to
 * raise a SocketTimeoutException.
 */
public final class TimeoutTask extends TimeoutWatchdog {
    public final Http2Stream stream;

    public TimeoutTask(Http2Stream http2Stream) {
        super();

        this.stream = http2Stream;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        // When a cause is given, it is attached so the first failure stays visible.
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (cause != null) {
            socketTimeoutException.initCause(cause);
        }
        return socketTimeoutException;
    }

    // Cancels the stream and, unless a check is already pending, pings to detect a degraded connection.
    @Override
    public final void onTimedOut() {
        Http2Stream http2Stream = stream;
        // Cancelling runs on every timeout, even when no ping follows.
        http2Stream.closeLater(ErrorCode.CANCEL);
        Http2Connection http2Connection = http2Stream.connection;
        synchronized (http2Connection) {
            long pongsReceived = http2Connection.degradedPongsReceived;
            long pingsSent = http2Connection.degradedPingsSent;
            // For example, 2 sent and 1 received returns without scheduling anything.
            if (pongsReceived < pingsSent) {
                return;
            }
            http2Connection.degradedPingsSent = pingsSent + 1;
            // The pong is due within one second (1,000,000,000 ns) of now.
            http2Connection.degradedPongDeadlineNs = System.nanoTime() + 1000000000;
        }
        TaskQueue taskQueue = http2Connection.writerQueue;
        String name = TextBuilders.build(new StringBuilder(), http2Connection.connectionName, " ping");
        // Scheduled with zero delay, after the connection lock is released.
        taskQueue.schedule(new ConnectionTask(name, http2Connection, 1), 0);
    }

    public final void throwIfTimedOut() {
        if (checkTimedOut()) {
            // sneakyThrow never returns; the throw keyword is only there for the compiler.
            throw sneakyThrow(newTimeoutException(null));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the IOException is thrown as it is without a
        // throws clause.
        throw (T) thrown;
    }
}
