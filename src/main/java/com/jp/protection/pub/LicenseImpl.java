/*
 * Serializable license record of product name, edition ID, license type, user licensing model and
 * license number. Static lookups turn type and model numbers into readable names.
 */
package com.jp.protection.pub;

import java.io.Serializable;

public class LicenseImpl implements License, Serializable {

    /**
     * Fixed so serialized license keys stay readable; changing it makes older keys fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // readable names of the license types, by type
    private static final String[] LICENSE_TYPES = { null, "Unlimited", "Evaluation", "Limited number of copies" };

    // readable names of the user licensing models, by model
    private static final String[] USER_LICENSING_MODELS = { null, "Single user", "Floating" };

    protected String fProduct;

    protected String fProductEdition;

    /**
     * Starts at 0, which has no readable name and shows as "0".
     */
    protected int fLicenseType;

    protected int fUserLicensingModel;

    protected String fLicenseNumber;

    public static String getLicenseTypeStr(int licenseType) {
        return getStr(LICENSE_TYPES, licenseType);
    }

    public static String getUserLicensingModelStr(int userLicensingModel) {
        return getStr(USER_LICENSING_MODELS, userLicensingModel);
    }

    private static String getStr(String[] names, int value) {
        // Index 0 and out-of-range values fall back to the number, so getLicenseTypeStr(3) gives
        // "Limited number of copies" and 7 gives "7".
        return value > 0 && value < names.length ? names[value] : String.valueOf(value);
    }

    public String getProduct() {
        return fProduct;
    }

    public void setProduct(String product) {
        fProduct = product;
    }

    public String getProductEdition() {
        return fProductEdition;
    }

    public void setProductEdition(String productEdition) {
        fProductEdition = productEdition;
    }

    public int getLicenseType() {
        return fLicenseType;
    }

    public void setLicenseType(int licenseType) {
        fLicenseType = licenseType;
    }

    public int getUserLicensingModel() {
        return fUserLicensingModel;
    }

    public void setUserLicensingModel(int userLicensingModel) {
        fUserLicensingModel = userLicensingModel;
    }

    public String getLicenseNumber() {
        return fLicenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        fLicenseNumber = licenseNumber;
    }
}
