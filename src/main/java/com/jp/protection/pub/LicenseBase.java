package com.jp.protection.pub;

/**
 * What a licensing facade reads of any license.
 */
public interface LicenseBase {

    /**
     * @return the name of the licensed product
     */
    String getProduct();

    String getLicenseNumber();
}
