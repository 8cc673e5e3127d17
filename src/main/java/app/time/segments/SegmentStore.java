package app.time.segments;

import com.google.common.collect.ImmutableList;

import androidx.media3.extractor.text.CuesWithTiming;

/**
 * Stores {@link CuesWithTiming segments} and serves methods to add and retrieve the added segments based
 * on media time/position.
 */
public interface SegmentStore {

    /**
     * Adds the segment.
     *
     * @param segmentInfo The segment to add.
     * @param positionUs  The current position, in microseconds.
     * @return true if the segment is active at the given position, false otherwise.
     */
    boolean add(CuesWithTiming segmentInfo, long positionUs);

    /**
     * Clears the store.
     */
    void clear();

    /**
     * Removes segments which end before the specified position.
     *
     * @param positionUs The position, in microseconds.
     */
    void removeBefore(long positionUs);

    /**
     * Gets the values of the segments active at the given position. Segments that start at this
     * position are also included.
     *
     * @return The values of the active segments, an empty list if there are no active segments.
     */
    ImmutableList getActiveSegments(long positionUs);

    /**
     * Gets the latest segment start or end at or before the specified position.
     *
     * <p>-9223372036854775807 is returned when there are no stored segments or the position is
     * before the first segment's start.
     *
     * @see #getNextStart(long)
     */
    long getAdjustedTime(long bufferedPositionUs);

    /**
     * Gets the next segment start or end after the specified position, or {@link Long#MIN_VALUE}
     * if there is none.
     *
     * @see #getAdjustedTime(long)
     */
    long getNextStart(long positionUs);
}
