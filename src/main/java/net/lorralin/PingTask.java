package net.lorralin;

import java.io.IOException;

import net.concurrent.Task;

/**
 * One-shot task that writes a ping with payload1, payload2 and the flag true. A write IOException
 * goes to failConnection instead of being thrown.
 */
public final class PingTask extends Task {
    public final Http2Connection connection;
    public final int payload1;
    public final int payload2;

    public PingTask(String name, Http2Connection http2Connection, int payload1, int payload2) {
        super(name, true);
        this.connection = http2Connection;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }

    @Override
    public final long execute() {
        int first = this.payload1;
        int second = this.payload2;

        Http2Connection http2Connection = this.connection;
        try {
            http2Connection.writer.ping(first, second, true);
        } catch (IOException e) {
            http2Connection.failConnection(e);
        }
        // The same -1 that UnackedPingTask returns when it stops repeating.
        return -1;
    }
}
