package com.jp.protection.priv.pro.integration;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseBase;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.LicensingFacadeResultBase;
import com.jp.protection.utils.ProtectionLogger;

import dev.entities.Customer;
import dev.util.StringUtils;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class LicensingFacadeExtensionSupport implements LicensingFacadeExtension {

    // the resource bundle for the messages
    static ResourceBundle res;

    // the name of the resource bundle that is used to generate localized messages
    static String RESOURCE_BUNDLE_NAME;

    public static final String MSG_ID_NOT_PROPERLY_DEACTIVATED, MSG_ID_ALREADY_ACTIVATED, MSG_ID_ALREADY_ISSUED, MSG_ID_ALREADY_DEACTIVATED, MSG_ID_NUMBER_COPIES_EXCEEDED;

    private static final String[] strings;

    static {

        MSG_ID_NOT_PROPERLY_DEACTIVATED = fromChars(toChars(""));
        MSG_ID_ALREADY_ACTIVATED = fromChars(toChars(""));
        MSG_ID_ALREADY_ISSUED = fromChars(toChars(""));
        MSG_ID_ALREADY_DEACTIVATED = fromChars(toChars(""));
        MSG_ID_NUMBER_COPIES_EXCEEDED = fromChars(toChars(""));

        strings = new String[] {
                fromChars(toChars("")),//
                fromChars(toChars("")),//
                fromChars(toChars("")),//
                fromChars(toChars("")),//
                fromChars(toChars("")),//
                fromChars(toChars(""))//
        };

        // create the resource bundle
        res = ResourceBundle.getBundle(fromChars(toChars("")));

        RESOURCE_BUNDLE_NAME = fromChars(toChars(""));
    }

    /**
     * retrieve the localized message from the default resource file using the locale given in the session's arguments
     */
    protected static String getLocalizedMessage(String msgId, LicensingFacadeSession session) {
        return getLocalizedMessage(RESOURCE_BUNDLE_NAME, msgId, (String) session.getArguments().get(strings[5]));
    }

    protected static String getLocalizedMessage(String baseName, String msgId, String userLocale) {
        return StringUtils.noValue(userLocale) ? ResourceBundle.getBundle(baseName).getString(msgId)// return a default localized message
                : ResourceBundle.getBundle(baseName, getLocale(userLocale)).getString(msgId);
    }

    protected static Locale getLocale(String sLocale) {
        String[] pieces = sLocale.split("");
        switch (pieces.length) {
        case 1:
            return new Locale(pieces[0]);
        case 2:
            return new Locale(pieces[0], pieces[1]);
        default:
            return new Locale(pieces[0], pieces[1], pieces[2]);
        }
    }

    protected LocalLicensingFacade fLocalLicensingFacade;

    /**
     * @return Returns the localLicensingFacade.
     */
    public LocalLicensingFacade getLocalLicensingFacade() {
        return fLocalLicensingFacade;
    }

    public void init(LocalLicensingFacade aLocalLicensingFacade) {
        fLocalLicensingFacade = aLocalLicensingFacade;
    }

    public LicensingFacadeSession login(LicenseBase aLicenseBase, String username, String password, Map nvPairs, int view) {
        getLogger().entering(getClass().getName(), strings[0]);
        LocalLicensingFacade lf = getLocalLicensingFacade();
        LicensingFacadeSession result = lf.isLoginEnabled(aLicenseBase, username, password) ?
        // if login is enabled, create a new LicensingFacadeSession
                new LicensingFacadeSession(username, lf.getSerialNumber(aLicenseBase), nvPairs, view)
                :
                // access to licensing functionality not granted
                null;
        getLogger().exiting(getClass().getName(), strings[0]);
        return result;
    }

    /**
     * @return Returns the logger.
     */
    protected ProtectionLogger getLogger() {
        return LocalLicensingFacade.getLogger();
    }

    public boolean checkGetLicenseEnabled(LicensingFacadeSession session, LicenseBase lb) {
        return getLocalLicensingFacade().isGetLicenseEnabled(session, lb);
    }

    public boolean checkActivateLicenseEnabled(LicensingFacadeSession session, LicenseBase lb) {
        return getLocalLicensingFacade().isActivateLicenseEnabled();
    }

    public boolean checkDeactivateLicenseEnabled(LicensingFacadeSession session, LicenseBase lb) {
        return getLocalLicensingFacade().isDeactivateLicenseEnabled();
    }

    public LicensingFacadeResult deliver(LicensingFacadeSession session, int deliveryType, License aLicense, Customer aCustomer) {
        LicensingFacadeResult result = null;
        boolean succeeded = false;
        acquireConnection();
        try {

            try {
                LicensingFacadeDelivery ld = fLocalLicensingFacade.getDelivery(deliveryType);
                if (ld == null) {
                    throw new IllegalStateException(strings[2] + deliveryType);
                }
                result = ld.deliver(session, aLicense, aCustomer);
                // keep track of whether the delivery was an overall success.
                // Typically used for logging
                succeeded = result.getResult() == 1;
            } finally {
                logLicenseDelivery(session, deliveryType, aLicense, aCustomer, result, succeeded);
                commit(session);
            }
        } finally {
            releaseConnection();
        }
        return result;
    }

    /**
     * this is a hook that can be used by extended license validation classes to log a license delivery
     */
    public abstract void logLicenseDelivery(LicensingFacadeSession aSession, int aDeliveryType, License aLicense, Customer aCustomer,
            LicensingFacadeResult result, boolean wasDelivered);

    /**
     * this is a hook that can be used by extended license validation classes to log an issued license
     */
    public abstract void logIssuedLicense(LicensingFacadeSession aSession, LicenseImpl lic, Customer customer, boolean wasIssued,
            LicensingFacadeResultBase result);

    /**
     * this is a hook that can be used by extended license validation classes to log an activated license
     */
    public abstract void logActivatedLicense(LicensingFacadeSession aSession, LicenseImpl lic, Customer customer,
            String aSerialNumber, boolean wasActivated, LicensingFacadeResultBase result);

    /**
     * this is a hook that can be used by extended license validation classes to log a deactivated license
     */
    public abstract void logDeactivatedLicense(LicensingFacadeSession aSession, LicenseImpl lic, String aSerialNumber,
            boolean wasDeactivated, LicensingFacadeResultBase result);

    /**
     * this is a hook that the extended license validation classes must override to check for a preexisting
     * license
     */
    public abstract boolean isLicenseAlreadyIssued(LicensingFacadeSession aSession, LicenseImpl lic, Customer customer,
            StringBuffer failReason);

    /**
     * this is a hook that the extended license validation classes must override to check for a preexisting,
     * activated license
     */
    public abstract boolean isLicenseAlreadyActivated(LicensingFacadeSession aSession, LicenseImpl lic, Customer customer,
            String aSerialNumber, StringBuffer failReason);

    /**
     * this method is potentially called by customized extensions that want to override some default behavior
     * associated with license activation, without completely overriding their behavior.
     */
    public LicensingFacadeResultBase onActivateLicense(LicensingFacadeSession aSession, LicenseImpl aLicense,
            Customer customer, String aSerialNumber) {
        getLogger().entering(getClass().getName(), strings[4]);

        LicensingFacadeResultBase aResult = null;
        acquireConnection();

        try {

            StringBuffer reusableStringBuffer = new StringBuffer();
            if (isLicenseAlreadyActivated(aSession, aLicense, customer, aSerialNumber, reusableStringBuffer)) {
                aResult = new LicensingFacadeResultBase(2,
                        reusableStringBuffer.length() > 0 ? reusableStringBuffer.toString() :
                        // use the default license already activated error message
                                LicensingFacadeExtensionSupport.getLocalizedMessage(MSG_ID_ALREADY_ACTIVATED, aSession));
            } else {
                // license not activated
                aResult = new LicensingFacadeResultBase(1);
            }

            if (aResult.getResult() == 1) {
                aResult.setDeliveryType(getDeliveryType(aSession, aLicense, customer));
            }

            logActivatedLicense(aSession, aLicense, customer, aSerialNumber, aResult.getResult() == 1, aResult);

            commit(aSession);
        } finally {
            releaseConnection();
        }
        getLogger().exiting(getClass().getName(), strings[4]);
        return aResult;
    }

    /**
     * this method is potentially called by customized extensions that want to override some default behavior
     * associated with license issuance, without completely overriding their behavior.
     */
    public LicensingFacadeResultBase onGetLicense(LicensingFacadeSession aSession, LicenseImpl aLicense, Customer customer) {
        getLogger().entering(getClass().getName(), strings[3]);

        LicensingFacadeResultBase aResult = null;
        acquireConnection();

        try {

            StringBuffer reusableStringBuffer = new StringBuffer();
            if (isLicenseAlreadyIssued(aSession, aLicense, customer, reusableStringBuffer)) {
                aResult = new LicensingFacadeResultBase(2,
                        reusableStringBuffer.length() > 0 ? reusableStringBuffer.toString() :
                        // use the default license already issued error message
                                (aLicense.getLicenseType() == 3 ? LicensingFacadeExtensionSupport.getLocalizedMessage(
                                        LicensingFacadeExtensionSupport.MSG_ID_NUMBER_COPIES_EXCEEDED, aSession) : LicensingFacadeExtensionSupport
                                        .getLocalizedMessage(LicensingFacadeExtensionSupport.MSG_ID_ALREADY_ISSUED, aSession)));
            } else {
                // no license already issued
                aResult = new LicensingFacadeResultBase(1);
            }

            if (aResult.getResult() == 1) {
                aResult.setDeliveryType(getDeliveryType(aSession, aLicense, customer));
            }

            logIssuedLicense(aSession, aLicense, customer, aResult.getResult() == 1, aResult);

            commit(aSession);
        } finally {
            releaseConnection();
        }
        getLogger().exiting(getClass().getName(), strings[3]);
        return aResult;
    }

    /**
     * this method can be overriden by any descendant class.
     * When license key generation/activation succeeds, the delivery type is set via this method.
     * By default the facade's default delivery type is returned.
     * 
     * @param aSession a LicensingFacadeSession instance representing the current user's session
     * @param aLicense the LicenseImpl object that is used for generating the license key
     * @param customer the Customer object that is associated with the current license generation process
     * @return the delivery type to use
     */
    public int getDeliveryType(LicensingFacadeSession aSession, LicenseImpl aLicense, Customer customer) {
        return getLocalLicensingFacade().getDefaultDeliveryType();
    }

    /**
     * this is a hook that the extended license validation classes must override to check for a preexisting,
     * deactivated license
     */
    public abstract boolean isLicenseAlreadyDeactivated(LicensingFacadeSession aSession, LicenseImpl aLicense,
            StringBuffer failReason);

    /**
     * this implementation of the default method that is potentially called by customized extensions that want
     * to override some default behavior associated with license deactivation, without completely overriding
     * their behavior.
     * First, the default method checks for an already deactivated license
     * Second, if the user has acknowledged, via an argument, that he/she has deactivated the license
     */
    public LicensingFacadeResultBase onDeactivateLicense(LicensingFacadeSession aSession, LicenseImpl aLicense,
            String qualifiedSerialNumber, boolean wasLicenseProperlyDeactivated) {
        getLogger().entering(getClass().getName(), strings[1]);
        LicensingFacadeResultBase aResult = null;
        acquireConnection();
        try {

            StringBuffer reusableStringBuffer = new StringBuffer();
            if (isLicenseAlreadyDeactivated(aSession, aLicense, reusableStringBuffer)) {
                aResult = new LicensingFacadeResultBase(2,
                        reusableStringBuffer.length() > 0 ? reusableStringBuffer.toString() :
                        // use the default license already deactivated error message
                                LicensingFacadeExtensionSupport.getLocalizedMessage(MSG_ID_ALREADY_DEACTIVATED, aSession));
            } else {
                // license not deactivated
                aResult = wasLicenseProperlyDeactivated ? new LicensingFacadeResultBase(1)
                // the license was not properly deactivated, so abort
                        : new LicensingFacadeResultBase(2,
                                getLocalizedMessage(MSG_ID_NOT_PROPERLY_DEACTIVATED, aSession));
            }

            if (aResult.getResult() == 1) {
                aResult.setDeliveryType(getLocalLicensingFacade().getDefaultDeliveryType());
            }

            logDeactivatedLicense(aSession, aLicense, qualifiedSerialNumber, wasLicenseProperlyDeactivated, aResult);

            commit(aSession);

        } finally {
            releaseConnection();
        }

        getLogger().exiting(getClass().getName(), strings[1]);
        return aResult;
    }

    /**
     * it may potentially be useful to acquire connections in some derived classes
     */
    public void acquireConnection() {
        // do nothing
    }

    /**
     * it may potentially be useful to release connections in some derived classes
     */
    public void releaseConnection() {
        // do nothing
    }

    /**
     * it may potentially be useful to commit connections to data sources in some derived classes
     */
    public void commit(LicensingFacadeSession session) {
        commit();
    }

    /**
     * it may potentially be useful to commit connections to data sources in some derived classes
     */
    public void commit() {
        // do nothing
    }

    private static char[] toChars(String literal) {

        char[] c = literal.toCharArray();
        // single characters get an extra mask
        if (c.length == 1) {
            c[0] ^= 12;
        }
        return c;

    }

    private static String fromChars(char[] c) {
        for (int j = 0; j < c.length; j++) {
            int xor;
            switch (j % 5) {
            case 0: {
                xor = 65;
                break;
            }
            case 1: {
                xor = 30;
                break;
            }
            case 2: {
                xor = 25;
                break;
            }
            case 3: {
                xor = 92;
                break;
            }
            default: {
                xor = 12;
            }
            }
            c[j] ^= xor;
        }
        return new String(c).intern();
    }
}
