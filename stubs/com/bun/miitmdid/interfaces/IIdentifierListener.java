package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier SDK's answer callback (a device service, not here).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
