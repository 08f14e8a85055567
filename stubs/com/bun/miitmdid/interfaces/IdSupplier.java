// Stand-in for the MSA OAID SDK (not the vendor's code): gives the device's OAID.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
