/*
 * Keeps CuesWithTiming segments in one list ordered by start time and answers position queries
 * against it. add inserts each segment at its sorted place, and removeBefore drops segments that
 * have already ended. The lookup methods scan from the front and stop at the first segment
 * starting after the position. The value -9223372036854775807 marks an unset time, both in the
 * input checks and in results.
 */
package app.time.segments;

import app.dispatch.KeySelector;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import androidx.media3.extractor.text.CuesWithTiming;

import util.Assertions;

import java.util.ArrayList;
import java.util.List;

/** A {@link SegmentStore} that stores segments in start time order. */
public final class SortedSegmentStore implements SegmentStore {

    /**
     * Sorts by the KeySelector(10) key ascending and breaks ties by the KeySelector(11) key
     * descending; getActiveSegments uses it to order its result.
     */
    public static final Ordering ORDERING =
            Ordering.natural().onResultOf(new KeySelector(10)).compound(
                    Ordering.natural().reverse().onResultOf(new KeySelector(11)));

    /**
     * Kept sorted by startTimeUs ascending. The loops that break on a later start depend on this
     * order.
     */
    public final ArrayList<CuesWithTiming> segments = new ArrayList<>();

    @Override
    public ImmutableList getActiveSegments(long positionUs) {
        if (!segments.isEmpty() && positionUs >= segments.get(0).startTimeUs) {
            List<CuesWithTiming> activeSegmentInfo = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                CuesWithTiming existingInfo = segments.get(i);
                // Half-open test: a segment [5, 10) is active at position 5 but not at 10.
                if (positionUs >= existingInfo.startTimeUs && positionUs < existingInfo.endTimeUs) {
                    activeSegmentInfo.add(existingInfo);
                }
                // Because starts ascend, once one segment starts past the position, no later
                // segment can be active.
                if (positionUs < existingInfo.startTimeUs) {
                    break;
                }
            }
            // The result follows ORDERING, not the stored start order.
            activeSegmentInfo = ImmutableList.sortedCopyOf(ORDERING, activeSegmentInfo);

            ImmutableList.Builder builder = ImmutableList.builder();
            for (int i = 0; i < activeSegmentInfo.size(); i++) {
                builder.add(activeSegmentInfo.get(i).cues);
            }
            return builder.build();
        } else {
            return ImmutableList.of();
        }
    }

    @Override
    public long getNextStart(long positionUs) {
        long nextSegmentStartUs = -9223372036854775807L;
        for (int i = 0; i < segments.size(); i++) {
            long segmentStartUs = segments.get(i).startTimeUs;
            long segmentEndUs = segments.get(i).endTimeUs;
            // Example: with segments [0,10) and [5,20) at position 3, the first segment sets 10.
            // The second starts later, so min(10, 5) gives 5 and the loop stops.
            if (positionUs < segmentStartUs) {
                nextSegmentStartUs =
                        nextSegmentStartUs == -9223372036854775807L
                                ? segmentStartUs
                                : Math.min(nextSegmentStartUs, segmentStartUs);
                break;
            } else if (positionUs < segmentEndUs) {
                nextSegmentStartUs =
                        nextSegmentStartUs == -9223372036854775807L
                                ? segmentEndUs
                                : Math.min(nextSegmentStartUs, segmentEndUs);
            }
        }
        // If no later start or end was found, Long.MIN_VALUE is returned instead of the internal
        // sentinel.
        return nextSegmentStartUs == -9223372036854775807L ? -9223372036854775808L : nextSegmentStartUs;
    }

    @Override
    public boolean add(CuesWithTiming segmentInfo, long positionUs) {
        long startUs = segmentInfo.startTimeUs;
        // checkArgument rejects a start or a duration equal to the sentinel value.
        Assertions.checkArgument(startUs != -9223372036854775807L);
        Assertions.checkArgument(segmentInfo.durationUs != -9223372036854775807L);
        boolean segmentInfoIsActive = startUs <= positionUs && positionUs < segmentInfo.endTimeUs;

        // Scanning from the end inserts after the last segment whose start is at or before the new
        // one, so equal starts keep arrival order. Example: starts [0, 5, 9] plus a new 5 give [0,
        // 5, new 5, 9].
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (startUs >= segments.get(i).startTimeUs) {
                segments.add(i + 1, segmentInfo);
                return segmentInfoIsActive;
            }
        }
        // Reached when the store is empty or every stored start is later than the new one.
        segments.add(0, segmentInfo);
        return segmentInfoIsActive;
    }

    @Override
    public void clear() {
        segments.clear();
    }

    @Override
    public long getAdjustedTime(long bufferedPositionUs) {
        if (segments.isEmpty() || bufferedPositionUs < segments.get(0).startTimeUs) {
            return -9223372036854775807L;
        }
        long adjustedTimeUs = segments.get(0).startTimeUs;
        for (int i = 0; i < segments.size(); i++) {
            long startUs = segments.get(i).startTimeUs;
            long endUs = segments.get(i).endTimeUs;
            // Example: with segments [0,10) and [5,20) and buffered position 12, the end 10 is
            // taken; start 5 does not beat 10, so 10 is returned.
            if (endUs <= bufferedPositionUs) {
                adjustedTimeUs = Math.max(adjustedTimeUs, endUs);
            } else if (startUs <= bufferedPositionUs) {
                adjustedTimeUs = Math.max(adjustedTimeUs, startUs);
            } else {
                break;
            }
        }
        return adjustedTimeUs;
    }

    @Override
    public void removeBefore(long positionUs) {
        for (int i = 0; i < segments.size(); i++) {
            long startUs = segments.get(i).startTimeUs;
            // Both tests are strict, so a segment ending exactly at the position is kept. i--
            // revisits the index that the removal shifted the next segment into.
            if (positionUs > startUs && positionUs > segments.get(i).endTimeUs) {
                segments.remove(i);
                i--;
            } else if (positionUs < startUs) {
                break;
            }
        }
    }

}
