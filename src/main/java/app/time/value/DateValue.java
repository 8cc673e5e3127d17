/*
 * Answers temporal queries for a date-only value from epochDay, reporting DAYS precision. Queries
 * for local time, zone, zone id or offset return null, and all other queries go to AccessorBase.
 */
package app.time.value;

import accessor.AccessorBase;

import org.threeten.bp.LocalDate;
import org.threeten.bp.chrono.IsoChronology;
import org.threeten.bp.temporal.ChronoUnit;

import temporal.Adjuster;
import temporal.Field;
import temporal.Queries;
import temporal.Query;

public abstract class DateValue extends AccessorBase implements Adjuster, Comparable {

    @Override
    public Object query(Query query) {
        if (query == Queries.CHRONOLOGY) {
            return IsoChronology.a;
        }

        if (query == Queries.PRECISION) {
            return ChronoUnit.DAYS;
        }

        if (query == Queries.LOCAL_DATE) {
            return LocalDate.ofEpochDay(epochDay());
        }

        return query != Queries.LOCAL_TIME
                && query != Queries.ZONE
                && query != Queries.ZONE_ID
                && query != Queries.OFFSET ?
                super.query(query) :
                null;
    }

    /**
     * Fed straight into LocalDate.ofEpochDay by query, so it must be a day count that method
     * accepts.
     */
    public abstract long epochDay();

    @Override
    public abstract boolean isSupported(Field field);

}
