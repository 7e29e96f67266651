// Stand-in for the MSA device-id library's listener (com.bun.supplier), the phone maker's OAID service.
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
