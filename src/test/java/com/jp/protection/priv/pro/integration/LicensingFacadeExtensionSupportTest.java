/*
 * Drives LicensingFacadeExtensionSupport through a full server session: login, the enable checks,
 * and issuing, activating, deactivating and delivering a license. The test extension answers each
 * already-done check from a set that its logging hooks fill after successful operations. Repeating
 * an operation is refused, which shows the support class consults those checks before acting and
 * the log hooks afterwards. A second test shows the facade's switches and an unknown product
 * turning the checks false.
 */
package com.jp.protection.priv.pro.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.LicensingFacadeResultBase;

import dev.entities.Customer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LicensingFacadeExtensionSupportTest {

    /** An extension whose hooks remember what was issued, activated and deactivated. */
    static class RememberingExtension extends LicensingFacadeExtensionSupport {

        /**
         * Holds the tokens issued, activated, deactivated and delivered; it starts empty, so every
         * first request is allowed.
         */
        final Set fDone = new HashSet();

        public boolean isLicenseAlreadyIssued(LicensingFacadeSession s, LicenseImpl lic, Customer c, StringBuffer reason) {
            return fDone.contains("issued");
        }

        public boolean isLicenseAlreadyActivated(LicensingFacadeSession s, LicenseImpl lic, Customer c, String serial,
                StringBuffer reason) {
            // The reason is filled on every call, but the test only sees it, as the result
            // message, when activation is refused.
            reason.append("active on " + serial);
            return fDone.contains("activated");
        }

        public boolean isLicenseAlreadyDeactivated(LicensingFacadeSession s, LicenseImpl lic, StringBuffer reason) {
            return fDone.contains("deactivated");
        }

        public void logLicenseDelivery(LicensingFacadeSession s, int type, License lic, Customer c,
                LicensingFacadeResult result, boolean wasDelivered) {
            if (wasDelivered)
                fDone.add("delivered");
        }

        public void logIssuedLicense(LicensingFacadeSession s, LicenseImpl lic, Customer c, boolean wasIssued,
                LicensingFacadeResultBase result) {
            if (wasIssued)
                fDone.add("issued");
        }

        public void logActivatedLicense(LicensingFacadeSession s, LicenseImpl lic, Customer c, String serial,
                boolean wasActivated, LicensingFacadeResultBase result) {
            if (wasActivated)
                fDone.add("activated");
        }

        public void logDeactivatedLicense(LicensingFacadeSession s, LicenseImpl lic, String serial, boolean wasDeactivated,
                LicensingFacadeResultBase result) {
            // Unlike the other hooks, this one keys on the result code 1 instead of the boolean it
            // is passed.
            if (result.getResult() == 1)
                fDone.add("deactivated");
        }
    }

    @Test
    public void serverLogsInGetsActivatesDeactivatesAndDelivers() {
        FacadeFixture fixture = new FacadeFixture();
        // Set before login so that the issued result below reports delivery type 2.
        fixture.fFacade.setDefaultDeliveryType(2);
        RememberingExtension extension = new RememberingExtension();
        extension.init(fixture.fFacade);
        LicenseImpl license = fixture.fLicense;
        Customer customer = fixture.fCustomer;

        // A wrong password gives no session rather than an exception.
        assertNull(extension.login(license, "server", "wrong", new HashMap(), 0));
        LicensingFacadeSession session = extension.login(license, "server", "secret", new HashMap(), 0);
        assertNotNull(session);
        assertTrue(extension.checkGetLicenseEnabled(session, license));

        LicensingFacadeResultBase got = extension.onGetLicense(session, license, customer);
        assertEquals(1, got.getResult());
        assertEquals(2, got.getDeliveryType());
        // The first issue was logged, so the same request is now refused with result 2.
        assertEquals(2, extension.onGetLicense(session, license, customer).getResult());

        assertEquals(1, extension.onActivateLicense(session, license, customer, "ED-1").getResult());
        LicensingFacadeResultBase again = extension.onActivateLicense(session, license, customer, "ED-1");
        assertEquals(2, again.getResult());
        assertEquals("active on ED-1", again.getMessage());

        // With the last argument false, the request is refused even though nothing was deactivated
        // yet; with true it succeeds once and is then refused.
        assertEquals(2, extension.onDeactivateLicense(session, license, "ED-1", false).getResult());
        assertEquals(1, extension.onDeactivateLicense(session, license, "ED-1", true).getResult());
        assertEquals(2, extension.onDeactivateLicense(session, license, "ED-1", true).getResult());

        // Delivery type 1 succeeds and passes wasDelivered true to the log hook; an unknown type
        // such as 9 throws instead of returning a failure result.
        assertEquals(1, extension.deliver(session, 1, license, customer).getResult());
        assertTrue(extension.fDone.contains("delivered"));
        try {
            extension.deliver(session, 9, license, customer);
            fail();
        } catch (IllegalStateException e) {
            // no delivery of that type
        }
    }

    @Test
    public void facadeSwitchesAndUnknownProductsAreRefused() {
        FacadeFixture fixture = new FacadeFixture();
        RememberingExtension extension = new RememberingExtension();
        extension.init(fixture.fFacade);
        LicenseImpl other = new LicenseImpl();
        other.setProduct("Other");
        // A product missing from the facade's storage is refused even while every switch is on.
        assertFalse(extension.checkGetLicenseEnabled(fixture.fSession, other));

        fixture.fFacade.setGetLicenseEnabled(false);
        fixture.fFacade.setActivateLicenseEnabled(false);
        fixture.fFacade.setDeactivateLicenseEnabled(false);
        assertFalse(extension.checkGetLicenseEnabled(fixture.fSession, fixture.fLicense));
        assertFalse(extension.checkActivateLicenseEnabled(fixture.fSession, fixture.fLicense));
        assertFalse(extension.checkDeactivateLicenseEnabled(fixture.fSession, fixture.fLicense));
    }
}
