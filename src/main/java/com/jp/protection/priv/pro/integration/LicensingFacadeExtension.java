/*
 * Hooks a licensing server calls on its extension. init binds it to a LocalLicensingFacade and
 * login opens a session. The check methods gate getting, activating and deactivating a license,
 * and the on-methods carry these out and return a result. deliver hands a license over by numeric
 * delivery type.
 */
package com.jp.protection.priv.pro.integration;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseBase;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.LicensingFacadeResultBase;

import dev.entities.Customer;

import java.util.Map;

/**
 * What a licensing server calls on its extension.
 */
public interface LicensingFacadeExtension {

    void init(LocalLicensingFacade localLicensingFacade);

    /**
     * @return a new session, or null when the login is refused
     */
    LicensingFacadeSession login(LicenseBase licenseBase, String username, String password, Map nvPairs, int view);

    boolean checkGetLicenseEnabled(LicensingFacadeSession session, LicenseBase lb);

    boolean checkActivateLicenseEnabled(LicensingFacadeSession session, LicenseBase lb);

    boolean checkDeactivateLicenseEnabled(LicensingFacadeSession session, LicenseBase lb);

    /**
     * Delivery types as LocalLicensingFacade registers them: 1 online, 2 e-mail.
     */
    LicensingFacadeResult deliver(LicensingFacadeSession session, int deliveryType, License license, Customer customer);

    LicensingFacadeResultBase onGetLicense(LicensingFacadeSession session, LicenseImpl license, Customer customer);

    LicensingFacadeResultBase onActivateLicense(LicensingFacadeSession session, LicenseImpl license, Customer customer,
            String serialNumber);

    /**
     * The caller reports through wasLicenseProperlyDeactivated whether deactivation completed
     * properly.
     */
    LicensingFacadeResultBase onDeactivateLicense(LicensingFacadeSession session, LicenseImpl license,
            String qualifiedSerialNumber, boolean wasLicenseProperlyDeactivated);
}
