/*
 * Turns a Throwable into an empty replacement value after reporting it through the holder's
 * EventReporter with a numeric code chosen by kind. Every branch reports with -1L and null as the
 * other arguments. Kinds 2, 5 and 6 return the ResultMessage default instance. Kinds 0, 1, 3, 4
 * and 7 and any unlisted kind return a zero-length byte array, so callers must accept either
 * return type.
 */
package app.core;

import ads_mobile_sdk.EventId;
import ads_mobile_sdk.EventReporter;
import ads_mobile_sdk.ReporterHolder;
import ads_mobile_sdk.ResultMessage;

import app.functional.Transform;

public final class ErrorLoggingFunction implements Transform {
    /**
     * Selects both the report code and the return type. Codes: 0→20308, 1→20309, 2→20307, 3→15309,
     * 4→15308, 5 and 6→15307, 7→15308, others→15309.
     */
    public final int kind;

    /**
     * client.reporter is read on every apply, not here, so the reporter seen is whichever the
     * holder has at that moment.
     */
    public ErrorLoggingFunction(ReporterHolder client, int kind) {
        this.kind = kind;
        this.client = client;
    }

    public final ReporterHolder client;

    @Override
    public final Object apply(Object input) {
        EventId eventId;
        switch (kind) {

            // Example: kind 0 with an IOException reports code 20308 and returns new byte[0].
            case 0: {
                // Any input that is not a Throwable throws ClassCastException before anything is
                // reported.
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(20308, -1L, error, null);
                return new byte[0];
            }

            case 1: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(20309, -1L, error, null);
                return new byte[0];
            }

            case 2: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(20307, -1L, error, null);
                return ResultMessage.getDefaultInstance();
            }

            case 3: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(15309, -1L, error, null);
                return new byte[0];
            }

            case 4: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(15308, -1L, error, null);
                return new byte[0];
            }

            case 5: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(15307, -1L, error, null);
                return ResultMessage.getDefaultInstance();
            }

            // Matches kind 5 in both code and return value.
            case 6: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(15307, -1L, error, null);
                return ResultMessage.getDefaultInstance();
            }

            // Matches kind 4 in both code and return value.
            case 7: {
                Throwable error = (Throwable) input;
                eventId = EventId.EVENT_ID_UNSPECIFIED;
                ((EventReporter) client.reporter).report(15308, -1L, error, null);
                return new byte[0];
            }
        }
        {
            // Reached for any kind outside 0 to 7, such as 8 or -1, and behaves like kind 3.
            Throwable error = (Throwable) input;
            eventId = EventId.EVENT_ID_UNSPECIFIED;
            ((EventReporter) client.reporter).report(15309, -1L, error, null);
            return new byte[0];
        }
    }
}
