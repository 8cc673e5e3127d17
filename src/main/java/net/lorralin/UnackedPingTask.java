package net.lorralin;

import java.io.IOException;

import net.concurrent.Task;

/**
 * Periodic keep-alive ping for an HTTP/2 connection. Each run either fails the connection, because
 * the last interval ping got no pong, or sends a new ping and returns its delay so it runs again.
 */
public final class UnackedPingTask extends Task {
    public final Http2Connection connection;

    public final long delay;

    public UnackedPingTask(String name, Http2Connection http2Connection, long delay) {
        super(name, true);
        this.connection = http2Connection;
        this.delay = delay;
    }

    @Override
    public final long execute() {
        boolean awaitingPong;
        Http2Connection http2Connection;
        long nextDelay;
        // The counters are checked and bumped while the connection monitor is held; the network
        // write happens after it is released.
        synchronized (this.connection) {
            http2Connection = this.connection;
            long pongsReceived = http2Connection.intervalPongsReceived;
            long pingsSent = http2Connection.intervalPingsSent;
            // For example, 3 sent and 2 received means a ping is still unanswered.
            if (pongsReceived < pingsSent) {
                awaitingPong = true;
            } else {
                http2Connection.intervalPingsSent = pingsSent + 1;
                awaitingPong = false;
            }
        }
        if (awaitingPong) {
            // The previous ping was never answered.
            http2Connection.failConnection(null);
            nextDelay = -1;
        } else {
            try {
                http2Connection.writer.ping(1, 0, false);
            } catch (IOException e) {
                // A write error also fails the connection, yet the delay is still returned.
                http2Connection.failConnection(e);
            }
            nextDelay = this.delay;
        }
        return nextDelay;
    }
}
