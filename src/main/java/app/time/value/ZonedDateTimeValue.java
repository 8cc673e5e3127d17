/*
 * Builds date-time behaviour with a zone and an offset on abstract accessors for date, time, local
 * date-time, zone and offset. get, query, toEpochSecond, toInstant and compareDateTime all derive
 * their answers from these accessors. Ordering compares epoch seconds first, then the time's q()
 * values, then the local date-times, then the zones.
 */
package app.time.value;

import accessor.AccessorBase;

import org.threeten.bp.jdk8.Jdk8Methods;

import app.playnow.callbacks.AgreementTextFormatter;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.chrono.IsoChronology;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

import temporal.Field;
import temporal.Queries;
import temporal.Query;

public abstract class ZonedDateTimeValue extends AccessorBase implements Comparable {

    @Override
    public int get(Field field) {
        // INSTANT_SECONDS throws because the value does not fit an int. OFFSET_SECONDS is read
        // from the offset, and any other ChronoField comes from the local date-time.
        if (field instanceof ChronoField) {
            switch ((ChronoField) field) {
                case INSTANT_SECONDS:
                    throw new UnsupportedTemporalTypeException(AgreementTextFormatter.concat("Field too large for an int: ", field));
                case OFFSET_SECONDS:
                    return this.getOffset().u();
                default:
                    return this.getLocalDateTime().a(field);
            }
        }
        return super.get(field);
    }

    public abstract LocalTime getTime();

    public abstract LocalDate getDate();

    public abstract LocalDateTime getLocalDateTime();

    public abstract ZoneId getZone();

    public abstract ZoneOffset getOffset();

    @Override
    public final int compareTo(Object o) {
        // o must be a ZonedDateTimeValue; anything else throws ClassCastException at the cast.
        return this.compareDateTime((ZonedDateTimeValue) o);
    }

    @Override
    public Object query(Query query) {
        // ZONE and ZONE_ID both return getZone(), while OFFSET returns getOffset() further down.
        if (query != Queries.ZONE_ID && query != Queries.ZONE) {
            if (query == Queries.CHRONOLOGY) {

                this.getDate().getClass();
                return IsoChronology.a;
            }

            if (query == Queries.PRECISION) {
                return ChronoUnit.NANOS;
            }

            if (query == Queries.OFFSET) {
                return this.getOffset();
            }

            if (query == Queries.LOCAL_DATE) {
                return LocalDate.ofEpochDay(this.getDate().l());
            }

            if (query == Queries.LOCAL_TIME) {
                return this.getTime();
            }

            return super.query(query);
        }

        return this.getZone();
    }

    public final long toEpochSecond() {
        // Example: l() giving 1, E() giving 0 and offset u() giving 3600 yield 86400 + 0 - 3600 =
        // 82800.
        return this.getDate().l() * 86400L + this.getTime().E() - this.getOffset().u();
    }

    public final Instant toInstant() {
        // The value of getTime().q() is passed to Instant.ofEpochSecond as the nano adjustment.
        return Instant.ofEpochSecond(this.toEpochSecond(), this.getTime().q());
    }

    public final int compareDateTime(ZonedDateTimeValue that) {
        // Example: if both epoch seconds and q() values tie, the local date-times decide; only if
        // those also tie does the comparison of the zones' m() values count.
        int cmp = Jdk8Methods.compareLongs(this.toEpochSecond(), that.toEpochSecond());
        if (cmp == 0) {
            // Plain int subtraction of the two q() values supplies the sign of the result.
            cmp = this.getTime().q() - that.getTime().q();
            if (cmp == 0) {
                cmp = this.getLocalDateTime().o(that.getLocalDateTime());
                if (cmp == 0) {
                    cmp = this.getZone().m().compareTo(that.getZone().m());
                    if (cmp == 0) {

                        this.getDate().getClass();
                        IsoChronology isochronology = IsoChronology.a;
                        that.getDate().getClass();
                        isochronology.getClass();
                    }
                }
            }
        }

        return cmp;
    }

}
