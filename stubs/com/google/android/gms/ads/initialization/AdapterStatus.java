// Stand-in for Google Mobile Ads (not the vendor's code): the state of one ad adapter.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State {
        NOT_READY,
        READY
    }

    private final State state;
    private final String description;
    private final int latency;

    public AdapterStatus(State state, String description, int latency) {
        this.state = state;
        this.description = description;
        this.latency = latency;
    }

    @Override
    public String toString() {
        return "AdapterStatus{state=" + state + ", description=" + description
                + ", latency=" + latency + "}";
    }
}
