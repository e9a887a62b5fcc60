/*
 * Returns the written license key inside a successful result marked with delivery type 1, and logs
 * entry and exit around that work. init must be called before deliver, because deliver reads the
 * facade that init stores.
 */
package com.jp.protection.priv.pro.integration;

import com.jp.protection.pub.License;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.entities.Customer;

/**
 * Delivery that returns the written license key in the result.
 */
public class OnlineLicensingFacadeDelivery implements LicensingFacadeDelivery {

    private static final String TRACE_ID;
    static {
        // Built once when the class loads, this string is passed as the method name to the
        // logger's entering and exiting trace calls.
        TRACE_ID = fromChars("".toCharArray());
    }

    protected LocalLicensingFacade fLocalLicensingFacade;

    public LicensingFacadeResult deliver(LicensingFacadeSession session, License aLicense, Customer customer) {
        LocalLicensingFacade.getLogger().entering(getClass().getName(), TRACE_ID);
        // Result code 1 holds the facade's writeLicense output. If init has not run, the field is
        // null and this line throws NullPointerException.
        LicensingFacadeResult result = new LicensingFacadeResult(1, fLocalLicensingFacade.writeLicense(aLicense), null);
        result.setDeliveryType(1);
        LocalLicensingFacade.getLogger().exiting(getClass().getName(), TRACE_ID);
        return result;
    }

    public void init(LocalLicensingFacade aLocalLicensingFacade) {
        fLocalLicensingFacade = aLocalLicensingFacade;
    }

    /**
     * Each character is XORed in place with a key picked by i % 5, for example i = 6 gives 6 % 5 =
     * 1 and key 77; the interned result is returned.
     */
    private static String fromChars(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int xor;
            switch (i % 5) {
            case 0: {
                xor = 42;
                break;
            }
            case 1: {
                xor = 77;
                break;
            }
            case 2: {
                xor = 102;
                break;
            }
            case 3: {
                xor = 11;
                break;
            }
            default: {
                xor = 69;
            }
            }
            c[i] ^= xor;
        }
        return new String(c).intern();
    }
}
