package com.commoncomponent.apimonitor.okhttp;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Stand-in for the API-monitoring library (not served): an OkHttp event listener factory that
 * monitors nothing.
 */
public class ApiMonitorEventListenerFactory implements EventListener.Factory {

    public ApiMonitorEventListenerFactory(Object monitor, Object config) {
    }

    @Override
    public EventListener create(Call call) {
        return EventListener.NONE;
    }
}
