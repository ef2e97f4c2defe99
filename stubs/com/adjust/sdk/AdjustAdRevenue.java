// Stand-in for the Adjust SDK, version 4 API: the revenue of one ad impression.
package com.adjust.sdk;

/**
 * Holds one impression's source, revenue, currency, network and unit, which toString prints for
 * the stub Adjust's log.
 */
public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;
    private String network;
    private String unit;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.network = network;
    }

    public void setAdRevenueUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "source=" + source + " revenue=" + revenue + " currency=" + currency + " network=" + network + " unit=" + unit;
    }
}
