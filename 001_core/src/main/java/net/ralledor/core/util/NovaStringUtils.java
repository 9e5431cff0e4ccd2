package net.ralledor.core.util;

public final class NovaStringUtils {
    private NovaStringUtils() {}

    /**
     * Formats a currency amount with a short suffix when wider than 3 digits.
     *
     * <pre>
     *   500          → "500"
     *   1 234        → "1.2k"
     *   12 345       → "12.3k"
     *   1 234 567    → "1.2M"
     * </pre>
     */
    public static String formatCurrency(long amount) {
        // Negative amounts are formatted by magnitude and given a leading minus, so -1500 becomes
        // "-1.5k".
        if (amount < 0) return "-" + formatCurrency(-amount);
        if (amount < 1_000L)          return String.valueOf(amount);
        // Each tier divides by its unit as a double, so the value passed to compact is between 1
        // and 1000. For example, 12_345 / 1000.0 gives 12.345, which becomes "12.3k".
        if (amount < 1_000_000L)      return compact(amount / 1_000.0, "k");
        if (amount < 1_000_000_000L)  return compact(amount / 1_000_000.0, "M");
        if (amount < 1_000_000_000_000L) return compact(amount / 1_000_000_000.0, "B");
        return compact(amount / 1_000_000_000_000.0, "T");
    }

    private static String compact(double value, String suffix) {
        // One decimal place below 100, no decimal above
        if (value >= 100.0) return (long) value + suffix;

        // String.format uses the default locale and rounds to one decimal place, so 1.25 may come
        // out as "1.3" or "1,3".
        String str = String.format("%.1f", value);

        // Turns a locale decimal comma into a dot, so output is the same in every locale.
        str = str.replace(',', '.');


        // Drops a trailing ".0", so 1_000 gives "1k" rather than "1.0k".
        if (str.endsWith(".0")) str = str.substring(0, str.length() - 2);
        return str + suffix;
    }
}
