package com.sytavel.hzcommon.utils;

/**
 * Converts CNY amounts to USD for the tracking modules, which report revenue in USD.
 */
public class ExchangeRateUtil {

    /**
     * CNY per 1 USD used until the server's exchange/usd answer arrives (LoginController asks after
     * every login). 7.0 is close to the rate of recent years; the server's figure replaces it.
     */
    public static final double DEFAULT_USD_RATE = 7.0;

    private static volatile double usdExchangeRate = DEFAULT_USD_RATE;

    /**
     * Sets the rate as the server gives it: CNY per 1 USD. A rate that is not a positive finite
     * number is ignored and the previous rate kept.
     */
    public static void setUsdExchangeRate(double rate) {
        if (rate > 0 && !Double.isInfinite(rate) && !Double.isNaN(rate)) {
            usdExchangeRate = rate;
        }
    }

    /**
     * amount (CNY) / rate, unrounded: 70 CNY at the default rate gives 10.0 USD.
     */
    public static double exchangeRateUSD(double amount) {
        return amount / usdExchangeRate;
    }
}
