// Stand-in for the device-id (OAID) SDK: the supplier of the ids.
package com.bun.miitmdid.supplier;

/**
 * The SDK's supplier also offers isSupported, getVAID and getAAID.
 */
public interface IdSupplier {
    String getOAID();

    void shutDown();
}
