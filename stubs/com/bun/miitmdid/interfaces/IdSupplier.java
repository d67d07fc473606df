package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier SDK's id holder (a device service, not here).
 */
public interface IdSupplier {
    String getOAID();
}
