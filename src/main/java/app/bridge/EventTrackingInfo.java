/*
 * Immutable record of the last ui event's raw URL and the time it was seen, with value equality
 * over both fields; EventRouter replaces it on each ui event to spot repeats.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

public final class EventTrackingInfo {
    public final String eventRawUrl;
    public final long timestamp;

    public EventTrackingInfo(String eventRawUrl, long timestamp) {
        Intrinsics.checkNotNullParameter(eventRawUrl, "eventRawUrl");
        this.eventRawUrl = eventRawUrl;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventTrackingInfo)) {
            return false;
        }
        EventTrackingInfo eventTrackingInfo = (EventTrackingInfo) obj;
        return Intrinsics.areEqual(this.eventRawUrl, eventTrackingInfo.eventRawUrl) && this.timestamp == eventTrackingInfo.timestamp;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: 31 times the URL hash plus the timestamp hash, so equal records
        // hash alike.
        return Long.hashCode(this.timestamp) + (this.eventRawUrl.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "EventTrackingInfo(eventRawUrl=" + this.eventRawUrl + ", timestamp=" + this.timestamp + ')';
    }
}
