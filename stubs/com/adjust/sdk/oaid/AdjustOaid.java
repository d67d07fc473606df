package com.adjust.sdk.oaid;

/**
 * Stand-in for Adjust's OAID plug-in (not served): records that the OAID is to be read.
 */
public class AdjustOaid {
    public static boolean isOaidToBeRead;

    public static void readOaid() {
        isOaidToBeRead = true;
    }
}
