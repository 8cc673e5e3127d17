/*
 * Parses an SCTE-35 splice information section from a metadata buffer into a Metadata holding one
 * splice command; command types it does not handle give an empty Metadata. A bit reader walks the
 * fixed header to get the PTS adjustment, the command length and the command type. A byte reader
 * over the same array skips that header and reads the command body. The timestamp adjuster is kept
 * across calls and rebuilt only when the buffer's subsample offset changes; the insert and time
 * signal commands use it to map raw times.
 */
package app.media.scte35;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.scte35.PrivateCommand;
import androidx.media3.extractor.metadata.scte35.SpliceCommand;
import androidx.media3.extractor.metadata.scte35.SpliceInsertCommand;
import androidx.media3.extractor.metadata.scte35.SpliceNullCommand;
import androidx.media3.extractor.metadata.scte35.SpliceScheduleCommand;
import androidx.media3.extractor.metadata.scte35.TimeSignalCommand;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bitstream.BitReader;
import decoder.MetadataInputBuffer;
import media.ArgumentFunction;
import media.ControllerInfo;

public final class SpliceInfoParser extends com.bumptech.glide.d_2 {

    /**
     * Sentinel for an absent time, equal to Long.MIN_VALUE + 1; it fills every time field that a
     * command leaves out.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    public final ControllerInfo dataReader = new ControllerInfo();
    public final BitReader bitReader = new BitReader();
    /**
     * Null before the first call; after the block at the top of n it is never null, because a null
     * adjuster leaves offsetChanged true.
     */
    public ArgumentFunction timestampAdjuster;

    @Override
    public final Metadata n(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        // A new adjuster is needed whenever the buffer's subsample offset no longer matches
        ArgumentFunction currentAdjuster = timestampAdjuster;
        boolean offsetChanged = true;
        if (currentAdjuster != null) {
            long offset;
            // Reads the offset while holding the adjuster's monitor.
            synchronized (currentAdjuster) {
                offset = currentAdjuster.timestampOffset;
            }
            offsetChanged = inputBuffer.subsampleOffsetUs != offset;
        }
        // The adjuster is reused until a later buffer's subsampleOffsetUs no longer equals its
        // timestampOffset.
        if (offsetChanged) {
            timestampAdjuster = new ArgumentFunction(inputBuffer.timeUs);
            timestampAdjuster.adjustSampleTime(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
        }
        // array() needs a buffer with an accessible backing array; the limit serves as the size,
        // so bytes past it are ignored.
        byte[] data = buffer.array();
        int size = buffer.limit();
        ControllerInfo sectionData = dataReader;
        sectionData.reset(size, data);
        BitReader sectionHeader = bitReader;
        sectionHeader.reset(size, data);
        // The bit reader skips 39 bits, reads a 33-bit PTS adjustment, skips 20 bits, then reads a
        // 12-bit length and an 8-bit type: 39 + 33 + 20 + 12 + 8 = 112 bits.
        sectionHeader.skipBits(39);
        // The 33-bit value is one high bit shifted to bit 32, ORed with 32 low bits masked to stay
        // unsigned. Example: a high bit of 1 and low bits of 0 give 4294967296.
        long ptsAdjustment = ((long) sectionHeader.readBits(1) << 32) | (sectionHeader.readBits(32) & 0xFFFFFFFFL);
        sectionHeader.skipBits(20);
        int spliceCommandLength = sectionHeader.readBits(12);
        int spliceCommandType = sectionHeader.readBits(8);
        // 112 bits are 14 bytes, so this puts the byte reader on the first byte of the command
        // body, in step with the bit reader.
        sectionData.skipBytes(14);
        SpliceCommand command;
        switch (spliceCommandType) {
            // Type 0 has no body to read.
            case 0:
                command = new SpliceNullCommand();
                break;
            // Type 4: a count byte and then that many events, each built into a HeaderBinding and
            // gathered into a SpliceScheduleCommand.
            case 4:
                int spliceCount = sectionData.readUnsignedByte();
                ArrayList<HeaderBinding> events = new ArrayList<>(spliceCount);
                for (int i = 0; i < spliceCount; i++) {
                    long spliceEventId = sectionData.readUnsignedInt();
                    // The top bit of the byte after the event id is the cancel flag; a cancelled
                    // event has no further fields and takes the defaults in the else branch.
                    boolean spliceEventCancelIndicator = (sectionData.readUnsignedByte() & 0b10000000) != 0;
                    long lastEventTime;
                    long breakDuration;
                    boolean outOfNetworkIndicator;
                    boolean hasBreakDuration;
                    boolean isProgramSplice;
                    ArrayList<ClickHandler> components = new ArrayList<>();
                    boolean autoReturn;
                    int programId;
                    int availNumber;
                    int availCount;
                    if (!spliceEventCancelIndicator) {
                        int flags = sectionData.readUnsignedByte();
                        // Flag bits from the top: 0x80 out of network, 0x40 program splice, 0x20
                        // break duration present.
                        outOfNetworkIndicator = (flags & 0b10000000) != 0;
                        isProgramSplice = (flags & 0b01000000) != 0;
                        hasBreakDuration = (flags & 0b00100000) != 0;

                        lastEventTime = TIME_UNSET;
                        // A program-wide splice carries one 32-bit time. Otherwise a component
                        // count follows, with a tag byte and a 32-bit time per component, and
                        // lastEventTime stays TIME_UNSET.
                        if (isProgramSplice) {
                            lastEventTime = sectionData.readUnsignedInt();
                        }

                        if (!isProgramSplice) {
                            int componentCount = sectionData.readUnsignedByte();
                            components = new ArrayList<>(componentCount);
                            for (int j = 0; j < componentCount; j++) {
                                int componentTag = sectionData.readUnsignedByte();
                                long componentPts = sectionData.readUnsignedInt();
                                components.add(new ClickHandler(componentTag, componentPts));
                            }
                        }

                        if (hasBreakDuration) {
                            long dr = sectionData.readUnsignedByte();
                            autoReturn = (dr & 0b10000000) != 0;
                            // The break duration is 33 bits, bit 0 of the flag byte above 32 more,
                            // counted in 90 kHz ticks; times 1000 divided by 90 gives
                            // microseconds. Example: 2700000 ticks become 30000000, which is 30
                            // seconds. The 33-bit maximum times 1000 still fits in a long.
                            breakDuration = ((dr & 1) << 32) | sectionData.readUnsignedInt();
                            breakDuration = breakDuration * 1000 / 90;
                        } else {
                            breakDuration = TIME_UNSET;
                            autoReturn = false;
                        }
                        // Every event that is not cancelled ends with a 16-bit program id and one
                        // byte each for the avail number and the avail count.
                        programId = sectionData.readUnsignedShort();
                        availNumber = sectionData.readUnsignedByte();
                        availCount = sectionData.readUnsignedByte();
                    } else {
                        lastEventTime = TIME_UNSET;
                        breakDuration = TIME_UNSET;
                        outOfNetworkIndicator = false;
                        isProgramSplice = false;
                        autoReturn = false;
                        programId = 0;
                        availNumber = 0;
                        availCount = 0;
                    }
                    events.add(new HeaderBinding(
                            spliceEventId,
                            spliceEventCancelIndicator,
                            outOfNetworkIndicator,
                            isProgramSplice,
                            components,
                            lastEventTime,
                            autoReturn,
                            breakDuration,
                            programId,
                            availNumber,
                            availCount));
                }
                command = new SpliceScheduleCommand(events);
                break;
            // Type 5: a single event whose splice times, unlike those of type 4, are read through
            // TimeSignalCommand.a with ptsAdjustment and then passed through the adjuster.
            case 5:
                ArgumentFunction adjuster1 = timestampAdjuster;
                long spliceEventId = sectionData.readUnsignedInt();
                boolean spliceEventCancelIndicator = (sectionData.readUnsignedByte() & 0b10000000) != 0;
                boolean outOfNetworkIndicator = false;
                boolean programSpliceFlag = false;
                boolean durationFlag = false;
                boolean spliceImmediateFlag = false;
                long eventDuration = TIME_UNSET;
                List<SpliceComponent> komponents = Collections.emptyList();
                boolean autoReturn = false;
                long breakDuration = TIME_UNSET;
                int availNumber = 0;
                int programId = 0;
                int availCount = 0;
                if (!spliceEventCancelIndicator) {
                    // Same flag layout as type 4, plus 0x10 for splice immediate, which skips
                    // every splice time read in this command.
                    int inserFlags = sectionData.readUnsignedByte();
                    outOfNetworkIndicator = (inserFlags & 0b10000000) != 0;
                    programSpliceFlag = (inserFlags & 0b01000000) != 0;
                    durationFlag = (inserFlags & 0b00100000) != 0;
                    spliceImmediateFlag = (inserFlags & 0b00010000) != 0;

                    // Only a program splice that is not immediate carries one splice time.
                    if (programSpliceFlag && !spliceImmediateFlag) {
                        eventDuration = TimeSignalCommand.a(ptsAdjustment, sectionData);
                    }

                    if (!programSpliceFlag) {
                        int componentCount = sectionData.readUnsignedByte();
                        komponents = new ArrayList<>(componentCount);
                        for (int j = 0; j < componentCount; j++) {
                            int componentTag = sectionData.readUnsignedByte();
                            long componentSpliceTime = TIME_UNSET;
                            // An immediate component keeps TIME_UNSET as its raw time, and that
                            // value is still passed to adjustTime.
                            if (!spliceImmediateFlag) {
                                componentSpliceTime = TimeSignalCommand.a(ptsAdjustment, sectionData);
                            }
                            komponents.add(new SpliceComponent(
                                    componentSpliceTime, adjuster1.adjustTime(componentSpliceTime), componentTag));
                        }
                    }

                    if (durationFlag) {
                        long dr = sectionData.readUnsignedByte();
                        autoReturn = (dr & 0b10000000) != 0;
                        breakDuration = ((dr & 1) << 32) | sectionData.readUnsignedInt();
                        breakDuration = breakDuration * 1000 / 90;
                    }
                    programId = sectionData.readUnsignedShort();
                    availNumber = sectionData.readUnsignedByte();
                    availCount = sectionData.readUnsignedByte();
                }
                command = new SpliceInsertCommand(
                        spliceEventId,
                        spliceEventCancelIndicator,
                        outOfNetworkIndicator,
                        programSpliceFlag,
                        spliceImmediateFlag,
                        eventDuration,
                        adjuster1.adjustTime(eventDuration),
                        komponents,
                        autoReturn,
                        breakDuration,
                        programId,
                        availNumber,
                        availCount);
                break;
            // Type 6 holds only a splice time, kept both raw and adjusted.
            case 6:
                ArgumentFunction adjuster2 = timestampAdjuster;
                long pts = TimeSignalCommand.a(ptsAdjustment, sectionData);
                long ptsAdjustedTime = adjuster2.adjustTime(pts);
                command = new TimeSignalCommand(pts, ptsAdjustedTime);
                break;
            // Type 255: a 4-byte identifier, then the rest of the command as private bytes, so the
            // array is the command length minus 4. Example: a length of 12 gives 8 private bytes,
            // while a length below 4 makes the size negative and throws.
            case 255:
                long identifier = sectionData.readUnsignedInt();
                byte[] privateData = new byte[spliceCommandLength - 4];
                sectionData.readBytes(privateData, 0, privateData.length);
                command = new PrivateCommand(identifier, privateData, ptsAdjustment);
                break;
            // Unknown types leave command null, and the method returns an empty Metadata.
            default:
                command = null;
        }
        return command == null ? new Metadata() : new Metadata(command);
    }
}
