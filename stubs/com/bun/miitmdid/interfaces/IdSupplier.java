// Stand-in for the device-id library's id supplier (com.bun.miitmdid.interfaces.IdSupplier): a
// plain stand-in of the device OAID source.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
