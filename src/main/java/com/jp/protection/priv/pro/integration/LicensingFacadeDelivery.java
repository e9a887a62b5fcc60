package com.jp.protection.priv.pro.integration;

import com.jp.protection.pub.License;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.entities.Customer;

/**
 * A way of handing a written license key to the customer.
 */
public interface LicensingFacadeDelivery {

    LicensingFacadeResult deliver(LicensingFacadeSession session, License license, Customer customer);

    void init(LocalLicensingFacade localLicensingFacade);
}
