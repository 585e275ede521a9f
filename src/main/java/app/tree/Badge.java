package app.tree;

import java.text.DecimalFormat;

/** The marks a rating shows where it has no value, and the forms its values are shown in. */
public enum Badge {
    NOT_APPLICABLE("n/a"), UNKNOWN("?");

    private final String mark;

    Badge(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        return mark;
    }

    /** A value with up to two decimals. */
    public static String formatValue(double value) {
        // 2.5 shows as "2.5", 3.0 as "3" and 1.234 as "1.23".
        return new DecimalFormat("0.##").format(value);
    }

    /** A share of full maturity as a percentage; nothing for a negative (absent) value. */
    public static String formatAmount(double value) {
        if (value < 0.0) {
            return "";
        }
        // The percent pattern multiplies by 100, so 0.456 shows as "45.6%".
        return new DecimalFormat("0.#%").format(value);
    }
}
