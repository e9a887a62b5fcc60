/*
 * Holds what a product's launcher is configured with: GUI, encryption, verbose and professional
 * flags, the license file name and the product info, all as plain fields behind accessors. It is
 * Serializable, and the builder test reads one back by Java deserialization after AES decryption.
 */
package com.jp.protection.pub.launch;

import java.io.Serializable;

/**
 * The configuration that the launcher of a protected product reads.
 */
public class ProtectionLauncherConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    protected boolean fGUI;

    protected boolean fUseEncryption;

    protected boolean fVerbose;

    protected boolean fProfessional;

    protected String fLicenseFileName;

    /**
     * Created along with the config and reachable only through getProductInfo, so edition details
     * are set by changing the returned object in place.
     */
    protected ProductInfo fProductInfo = new ProductInfo();

    public boolean isGUI() {
        return fGUI;
    }

    public void setGUI(boolean gui) {
        fGUI = gui;
    }

    public boolean isUseEncryption() {
        return fUseEncryption;
    }

    public void setUseEncryption(boolean useEncryption) {
        fUseEncryption = useEncryption;
    }

    public void setVerbose(boolean verbose) {
        fVerbose = verbose;
    }

    public boolean isProfessional() {
        return fProfessional;
    }

    public void setProfessional(boolean professional) {
        fProfessional = professional;
    }

    public String getLicenseFileName() {
        return fLicenseFileName;
    }

    public void setLicenseFileName(String licenseFileName) {
        fLicenseFileName = licenseFileName;
    }

    public ProductInfo getProductInfo() {
        return fProductInfo;
    }
}
