package com.zenvato.util;

/**
 * App-wide constants: the log switch, the reminder broadcast action and the proverbs shown on
 * the home screen.
 */
public class Util {

    public static final boolean LOG = false;

    // Action of the alarm broadcast that AlarmReceiver listens for in AndroidManifest.xml.
    public static final String ALARM_RECEIVER = "com.zenvato.ALARM_RECEIVER";

    public static final String[] vachanappettyArray = {
            "A journey of a thousand miles begins with a single step.",
            "Actions speak louder than words.",
            "Patience is a tree whose root is bitter, but its fruit is very sweet.",
            "Where there is a will, there is a way.",
            "Still waters run deep.",
            "The early bird catches the worm.",
            "Little strokes fell great oaks.",
            "Knowledge is a treasure that follows its owner everywhere.",
            "A calm sea does not make a skilled sailor.",
            "Better to light a candle than to curse the darkness."
    };
}
