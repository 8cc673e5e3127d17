/*
 * Holds a long, an object and an int, and uses them in three callback roles; the interface method
 * the caller invokes picks the role. As a controller task, a gets a result from the session stub
 * in d for the controller and the int, and hands it with c to the callback stub. As a result
 * consumer, c writes one subtitle sample into the track in d and commits it at a time derived from
 * c. As a result producer, g sets a media item list with a start index and a position.
 */
package androidx.media3.session;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class O_2 implements b0_2, d0_2, util.ResultConsumer {
    public final Object d;
    public final int a;
    public final long c;

    public O_2(long j, Object obj, int i) {
        this.d = obj;
        this.a = i;
        this.c = j;
    }

    public O_2(subtitle.Track track, long j, int i) {
        this.d = track;
        this.c = j;
        this.a = i;
    }

    @Override
    public void a(k0_2 controllerCallbackStub, o_2 controllerInfo) {
        controllerCallbackStub.A(((e0_2) this.d).Q0(controllerInfo, controllerCallbackStub, this.a), this.c);
    }

    @Override
    public void c(Object obj) {
        subtitle.Sample sample = (subtitle.Sample) obj;
        subtitle.Track track = (subtitle.Track) this.d;
        util.Checks.checkNotNull(track.format);
        ImmutableList immutableList = sample.list;
        track.source.getClass();
        // The sample's key and list are encoded into one byte array, and its length is used for
        // the buffer put, the writer write and the commit alike.
        byte[] bytes = com.bumptech.glide.load.data.k_2.g(sample.key, immutableList);
        util.Buffer buffer = track.buffer;
        buffer.getClass();
        buffer.put(bytes.length, bytes);
        track.writer.write(track.buffer, bytes.length, 0);
        // Masking with Integer.MAX_VALUE clears the sign bit so the flags passed to commit are
        // never negative; for example 0x80000001 becomes 1.
        int i = this.a & Integer.MAX_VALUE;
        long j = sample.timestampUs;
        long j2 = this.c;
        // With a real timestamp, the commit time is timestamp plus the format duration, or c plus
        // timestamp when the duration is Long.MAX_VALUE; e.g. timestamp 1000, duration MAX, c 500
        // gives 1500. With this sentinel, c is used unchanged and the duration must be
        // Long.MAX_VALUE or checkArgument throws.
        if (j != -9223372036854775807L) {
            long j3 = track.format.durationUs;
            j2 = j3 == Long.MAX_VALUE ? j2 + j : j + j3;
        } else {
            util.Checks.checkArgument(track.format.durationUs == Long.MAX_VALUE);
        }
        track.writer.commit(j2, i, bytes.length, 0, null);
    }

    @Override
    public Object g(y_2 session, o_2 controllerInfo, int i) {
        int index = this.a;
        // An a of -1 means use the player's current index and position instead of the stored index
        // a and position c.
        if (index == -1) {
            index = session.s.b0();
        }
        long position = this.a == -1 ? session.s.O0() : this.c;
        return session.n(controllerInfo, (List) this.d, index, position);
    }
}
