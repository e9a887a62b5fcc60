/*
 * Holds one server's settings and product storage, keeps deliveries in a map keyed by type number,
 * and provides the login check, enable checks and license serialization that deliveries and
 * extensions call. Construction stores config and storage first, then registers the online and
 * e-mail deliveries, each initialised with this facade. The three enable flags start true and the
 * default delivery type starts at 1.
 */
package com.jp.protection.priv.pro.integration;

import com.jp.protection.priv.products.ProductsStorage;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseBase;
import com.jp.protection.utils.ProtectionLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * The licensing facade of one server: its settings, its products and its deliveries, online as type 1 and by
 * e-mail as type 2.
 */
public class LocalLicensingFacade {

    /**
     * One logger shared by every facade instance.
     */
    private static final ProtectionLogger LOGGER = new ProtectionLogger(LocalLicensingFacade.class.getName());

    protected LicensingFacadeConfig fLicensingFacadeConfig;

    protected ProductsStorage fProductsStorage;

    // delivery type -> delivery
    protected Map fDeliveries = new Hashtable();

    protected boolean fGetLicenseEnabled = true;

    protected boolean fActivateLicenseEnabled = true;

    protected boolean fDeactivateLicenseEnabled = true;

    protected int fDefaultDeliveryType = 1;

    public LocalLicensingFacade(LicensingFacadeConfig licensingFacadeConfig, ProductsStorage productsStorage) {
        fLicensingFacadeConfig = licensingFacadeConfig;
        fProductsStorage = productsStorage;
        // Runs after config and storage are assigned, so each delivery's init can already read
        // them.
        registerDelivery(1, new OnlineLicensingFacadeDelivery());
        registerDelivery(2, new EmailLicensingFacadeDelivery());
    }

    protected void registerDelivery(int deliveryType, LicensingFacadeDelivery delivery) {
        // Put before init; registering a type again replaces its earlier delivery.
        fDeliveries.put(Integer.valueOf(deliveryType), delivery);
        delivery.init(this);
    }

    /**
     * @return the delivery of that type, or null
     */
    public LicensingFacadeDelivery getDelivery(int deliveryType) {
        // Returns null for types never registered, for example 9.
        return (LicensingFacadeDelivery) fDeliveries.get(Integer.valueOf(deliveryType));
    }

    public static ProtectionLogger getLogger() {
        return LOGGER;
    }

    public LicensingFacadeConfig getLicensingFacadeConfig() {
        return fLicensingFacadeConfig;
    }

    public ProductsStorage getProductsStorage() {
        return fProductsStorage;
    }

    /**
     * @return the serialized license: the license key that the deliveries hand on
     */
    public byte[] writeLicense(License license) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes it before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(license);
        } catch (IOException e) {
            // A License class that is not Serializable fails here with NotSerializableException,
            // rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public boolean isLoginEnabled(LicenseBase licenseBase, String userName, String password) {
        // A null user or password never logs in, and licenseBase is ignored; "server" with "wrong"
        // fails on the password.
        return userName != null && userName.equals(fLicensingFacadeConfig.getUserName())
                && password != null && password.equals(fLicensingFacadeConfig.getPassword());
    }

    public String getSerialNumber(LicenseBase licenseBase) {
        // The serial number is the license number itself.
        return licenseBase.getLicenseNumber();
    }

    public boolean isGetLicenseEnabled(LicensingFacadeSession session, LicenseBase licenseBase) {
        // Needs the flag and the product's name in storage; a null product name makes
        // Hashtable.get throw NullPointerException.
        return fGetLicenseEnabled && fProductsStorage.getProduct(licenseBase.getProduct()) != null;
    }

    public void setGetLicenseEnabled(boolean getLicenseEnabled) {
        fGetLicenseEnabled = getLicenseEnabled;
    }

    public boolean isActivateLicenseEnabled() {
        return fActivateLicenseEnabled;
    }

    public void setActivateLicenseEnabled(boolean activateLicenseEnabled) {
        fActivateLicenseEnabled = activateLicenseEnabled;
    }

    public boolean isDeactivateLicenseEnabled() {
        return fDeactivateLicenseEnabled;
    }

    public void setDeactivateLicenseEnabled(boolean deactivateLicenseEnabled) {
        fDeactivateLicenseEnabled = deactivateLicenseEnabled;
    }

    public int getDefaultDeliveryType() {
        return fDefaultDeliveryType;
    }

    public void setDefaultDeliveryType(int defaultDeliveryType) {
        fDefaultDeliveryType = defaultDeliveryType;
    }
}
