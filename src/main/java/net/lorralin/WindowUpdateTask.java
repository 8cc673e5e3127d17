package net.lorralin;

import java.io.IOException;

import net.concurrent.Task;

/**
 * One-shot task that writes a window update for streamId with the given increment. Any IOException
 * fails the connection instead of being thrown, and it returns -1, as PingTask does.
 */
public final class WindowUpdateTask extends Task {
    public final Http2Connection connection;
    public final long increment;
    public final int streamId;

    public WindowUpdateTask(String name, Http2Connection http2Connection, int streamId, long increment) {
        super(name, true);
        this.connection = http2Connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final long execute() {
        Http2Connection http2Connection = this.connection;

        try {
            http2Connection.writer.windowUpdate(this.streamId, this.increment);
        } catch (IOException e) {
            http2Connection.failConnection(e);
        }
        return -1;
    }
}
