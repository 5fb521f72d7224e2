/*
 * A singleton that remembers one start time per DurationType and, on track, sends the milliseconds
 * since then through Analytics as a "duration" event named after the type.
 */
package com.peldadex.sdk.utils;

import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BaseEntity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Measures how long a page stays open, from start to track, and sends it as an analytics event.
 */
public class DurationTrack {

    private static final DurationTrack sInstance = new DurationTrack();

    private final Map<DurationType, Long> starts = new EnumMap<>(DurationType.class);

    public static DurationTrack get() {
        return sInstance;
    }

    public synchronized void start(DurationType type) {
        starts.put(type, System.currentTimeMillis());
    }

    public synchronized void track(DurationType type) {
        // remove reports each start once: a second track, or a track with no start, sends nothing,
        // and a new start replaces an unreported one.
        Long start = starts.remove(type);
        if (start != null) {
            Analytics.track(new BaseEntity("duration", type.name()).put("duration", System.currentTimeMillis() - start));
        }
    }
}
