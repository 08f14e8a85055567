// Stand-in for Google Mobile Ads (not the vendor's code): the revenue of one ad impression.
package com.google.android.gms.ads;

/**
 * Holds one impression's revenue in micros, its currency code and a precision constant.
 */
public class AdValue {
    public interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    @Override
    public String toString() {
        return "AdValue{" + valueMicros + " " + currencyCode + ", precision " + precisionType + "}";
    }
}
