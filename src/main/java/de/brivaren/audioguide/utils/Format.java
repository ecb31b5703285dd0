/*
 * Turns durations, dates, file sizes and prices into display strings. The date methods format with
 * LocaleUtils.currentLocale(), while duration, fileSize and price use DecimalFormat patterns with
 * the JVM default locale.
 */
package de.brivaren.audioguide.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Format {

    /**
     * Splits a count into two-digit groups joined by a colon, e.g. 125 gives 2 and 5, so "02:05".
     * The pattern sets a minimum, not a maximum, so 6000 gives "100:00".
     */
    public static String duration(int duration) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(duration / 60) + ":" + df.format(duration % 60);
    }

    public static String timeOfDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HH:mm", LocaleUtils.currentLocale());
        return sdf.format(date);
    }

    public static String dateShort(Date date) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,
                LocaleUtils.currentLocale());
        return df.format(date);
    }

    public static String dateMedium(Date date) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
                LocaleUtils.currentLocale());
        return df.format(date);
    }

    public static String dateTimeShort(Date date) {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                LocaleUtils.currentLocale());
        return df.format(date);
    }

    /**
     * Uses decimal units (powers of 1000, not 1024). The strict ">" keeps exactly 1000 as "1000.00
     * B". 1500000 becomes 1.5 with unit MB, so "1.50 MB".
     */
    public static String fileSize(double fileSize) {
        // determine the correct unit
        String unit = "B";
        if (fileSize > 1E9) {
            fileSize /= 1E9;
            unit = "GB";
        } else if (fileSize > 1E6) {
            fileSize /= 1E6;
            unit = "MB";
        } else if (fileSize > 1E3) {
            fileSize /= 1E3;
            unit = "kB";
        }
        DecimalFormat df = new DecimalFormat("0.00 " + unit);
        return df.format(fileSize);
    }

    public static String price(double price) {
        // Groups thousands with two fixed decimals, e.g. 1234.5 gives "1,234.50" where the default
        // locale uses comma grouping.
        DecimalFormat df = new DecimalFormat(",##0.00");
        return df.format(price);
    }

}
