// Stand-in for the MSA device-id library's supplier (com.bun.supplier), the phone maker's OAID service.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
