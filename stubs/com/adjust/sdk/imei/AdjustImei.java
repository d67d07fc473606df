package com.adjust.sdk.imei;

/**
 * Stand-in for Adjust's IMEI plug-in (not served): records that the IMEI is to be read.
 */
public class AdjustImei {
    public static boolean isImeiToBeRead;

    public static void readImei() {
        isImeiToBeRead = true;
    }
}
