// Stand-in for the MSA device-id SDK's id holder (not served by any registry).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
