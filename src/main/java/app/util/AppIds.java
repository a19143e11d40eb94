/*
 * Holds two static identifier strings; only serviceId can be reassigned.
 */
package app.util;

public class AppIds {

    public static final String channelCode = "60018";

    public static String serviceId = "206";
}
