/*
 * Every method has an empty body, so calls record or send nothing.
 */
package com.rentadex.android.medhelper.util;

public class Report {

    public static void error(Throwable throwable) {

    }

    public static void login(String string, boolean isDpo, String string1) {

    }


    public static void message(String s) {

    }
}
