// Stand-in for the device-id library's callback (com.bun.miitmdid.interfaces.IIdentifierListener):
// a plain stand-in; the library hands the listener its id supplier.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
