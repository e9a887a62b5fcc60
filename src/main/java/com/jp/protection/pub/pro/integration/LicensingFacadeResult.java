package com.jp.protection.pub.pro.integration;

/**
 * A facade's answer that carries the written license key.
 */
public class LicensingFacadeResult extends LicensingFacadeResultBase {

    private static final long serialVersionUID = 1L;

    protected byte[] fLicense;

    public LicensingFacadeResult(int result, byte[] license, String message) {
        super(result, message);
        fLicense = license;
    }

    public byte[] getLicense() {
        return fLicense;
    }
}
