package com.mitavio.sdk.utils.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mediation SDK's config model (an ad service, not rebuilt): the event ids the
 * config switches on.
 */
public class Configurations {
    private Events mEvents;

    public Events getEvents() {
        return mEvents;
    }

    public void setEvents(Events events) {
        mEvents = events;
    }

    public static class Events {
        private final List<Integer> mIds = new ArrayList<>();

        public List<Integer> getIds() {
            return mIds;
        }
    }
}
