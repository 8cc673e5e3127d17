/*
 * Answers temporal queries from the abstract getDate and getTime. Zone, zone id and offset queries
 * return null, and any other query is deferred to AccessorBase. toEpochSecond combines the date,
 * the time and a caller-supplied offset.
 */
package app.time.value;

import accessor.AccessorBase;

import org.threeten.bp.jdk8.Jdk8Methods;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.chrono.IsoChronology;
import org.threeten.bp.temporal.ChronoUnit;

import temporal.Adjuster;
import temporal.Queries;
import temporal.Query;

public abstract class DateTimeValue extends AccessorBase implements Adjuster, Comparable {

    @Override
    public Object query(Query query) {
        if (query == Queries.CHRONOLOGY) {

            // Called only for its effect: a null getDate() throws NullPointerException before the
            // chronology is returned.
            this.getDate().getClass();
            return IsoChronology.a;
        }

        if (query == Queries.PRECISION) {
            return ChronoUnit.NANOS;
        }

        if (query == Queries.LOCAL_DATE) {
            return LocalDate.ofEpochDay(this.getDate().l());
        }

        if (query == Queries.LOCAL_TIME) {
            return this.getTime();
        }

        return query != Queries.ZONE
                && query != Queries.ZONE_ID
                && query != Queries.OFFSET ?
                super.query(query) :
                null;
    }

    public abstract LocalDate getDate();

    public abstract LocalTime getTime();

    public final long toEpochSecond(ZoneOffset offset) {
        Jdk8Methods.requireNonNull(offset, "offset");
        // Example: l() giving 1, E() giving 3600 and offset u() giving 3600 yield 86400 + 3600 -
        // 3600 = 86400.
        return this.getDate().l() * 86400L + this.getTime().E() - offset.u();
    }

}
