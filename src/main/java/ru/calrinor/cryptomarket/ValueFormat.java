/*
 * Turns BigDecimal, double and float values into US-style grouped strings. Every overload funnels
 * into format(value, decimals), which rounds first and only then builds a fresh DecimalFormat
 * whose fraction digits follow the rounded scale.
 */
package ru.calrinor.cryptomarket;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats prices, money, percents and amounts for labels: thousands grouped, rounded half-up to
 * the given decimals (2 when none are given). A non-zero value that would read 0.00 keeps its
 * first two significant digits, so an amount of 0.0034 shows as 0.0034.
 */
public class ValueFormat {
    private static final int SIGNIFICANT_DIGITS = 2;

    public String format(BigDecimal value) {
        return format(value, Tag.BIGDECIMAL_ROUND);
    }

    public String format(BigDecimal value, int decimals) {
        BigDecimal rounded = value.setScale(decimals, RoundingMode.HALF_UP);
        // Example with 2 decimals: 0.0034 rounds to 0.00, so it is rounded again to two
        // significant digits, giving 0.0034 with scale 4. The maximum fraction digits then widen
        // to 4, and it prints as 0.0034. 1234.567 instead keeps 1234.57 and prints 1,234.57.
        if (rounded.signum() == 0 && value.signum() != 0) {
            rounded = value.round(new MathContext(SIGNIFICANT_DIGITS, RoundingMode.HALF_UP));
        }
        DecimalFormat decimalFormat = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setMinimumFractionDigits(decimals);
        decimalFormat.setMaximumFractionDigits(Math.max(decimals, rounded.scale()));
        return decimalFormat.format(rounded);
    }

    public String format(double value) {
        // new BigDecimal(double) keeps the exact binary expansion, and the rounding in format cuts
        // its long tail.
        return format(new BigDecimal(value));
    }

    public String formatInteger(float value) {
        return format(new BigDecimal(value), 0);
    }
}
