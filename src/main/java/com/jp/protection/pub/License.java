package com.jp.protection.pub;

/**
 * A license of one product edition.
 */
public interface License extends LicenseBase {

    /**
     * @return the ID of the licensed product edition
     */
    String getProductEdition();

    int getLicenseType();

    int getUserLicensingModel();
}
