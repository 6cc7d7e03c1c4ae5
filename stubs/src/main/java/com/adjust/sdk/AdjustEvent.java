// Stand-in for the Adjust SDK AdjustEvent; sends nothing over the network.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** Test hook. */
    public String getEventToken() {
        return eventToken;
    }

    /** Test hook: null when no revenue was set. */
    public Double getRevenue() {
        return revenue;
    }

    /** Test hook: null when no revenue was set. */
    public String getCurrency() {
        return currency;
    }
}
