package com.gartatec.mymooo.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /** Server dates: "yyyy-MM-dd", optionally followed by "T" or " " and "HH:mm[:ss[.SSS]]". */
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");

    /** Null, empty or only whitespace. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 11-digit mainland mobile number starting with 1[3-9]. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /** Money: at most two decimals, rounded half up, no trailing zeros (105.0 → "105", 12.5 → "12.5"). */
    public static String decimalFormat(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Reformats a server date. style 0: "yyyy.MM.dd", 3: "yyyy-MM-dd", others (1, 5):
     * "yyyy-MM-dd HH:mm". Empty input gives "", unparsable input comes back unchanged.
     */
    public static String getStringDate(String src, int style) {
        String pattern;
        switch (style) {
            case 0:
                pattern = "yyyy.MM.dd";
                break;
            case 3:
                pattern = "yyyy-MM-dd";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm";
        }
        if (isEmpty(src)) return "";
        Calendar c = parse(src);
        return c == null ? src : new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
    }

    /** Reformats src from inPattern to outPattern; falls back to the server date shapes above. */
    public static String getStringDate(String src, String inPattern, String outPattern) {
        if (isEmpty(src)) return "";
        SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.CHINA);
        try {
            return out.format(new SimpleDateFormat(inPattern, Locale.CHINA).parse(src));
        } catch (ParseException e) {
            Calendar c = parse(src);
            return c == null ? src : out.format(c.getTime());
        }
    }

    private static Calendar parse(String src) {
        Matcher m = DATE.matcher(src.trim());
        if (!m.matches()) return null;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return c;
    }
}
