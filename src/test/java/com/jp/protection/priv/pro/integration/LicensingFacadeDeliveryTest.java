/*
 * Checks the facade's two delivery types: type 1 hands the license back as serialized bytes inside
 * the result, and type 2 sends it by e-mail, refusing with result 2 or throwing depending on the
 * address and SMTP settings.
 */
package com.jp.protection.priv.pro.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jp.protection.pub.License;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

public class LicensingFacadeDeliveryTest {

    private final FacadeFixture fFixture = new FacadeFixture();

    @Test
    public void onlineDeliveryHandsBackTheLicenseKey() throws Exception {
        LicensingFacadeResult result = fFixture.fFacade.getDelivery(1).deliver(fFixture.fSession, fFixture.fLicense,
                fFixture.fCustomer);
        assertEquals(1, result.getResult());
        assertEquals(1, result.getDeliveryType());
        // The returned key is a Java-serialized License, so reading it back proves that the issued
        // number and edition survive the round trip.
        License license = (License) new ObjectInputStream(new ByteArrayInputStream(result.getLicense())).readObject();
        assertEquals("ED-1", license.getLicenseNumber());
        assertEquals("PRO", license.getProductEdition());
    }

    @Test
    public void emailDeliveryChecksAddressThenNeedsSmtp() {
        EmailLicensingFacadeDelivery delivery = (EmailLicensingFacadeDelivery) fFixture.fFacade.getDelivery(2);
        fFixture.fConfig.setSMTPEnabled(true);
        fFixture.fConfig.setSMTPHost("localhost");
        fFixture.fConfig.setEmailSubject("Your ${name} license");
        // the attachment's blank content type is refused while the message is built
        assertEquals(2, delivery.deliver(fFixture.fSession, fFixture.fLicense, fFixture.fCustomer).getResult());

        fFixture.fConfig.setSMTPEnabled(false);
        // With free addresses disallowed, the mixed-case, display-name form must still be
        // recognised as a free-mail address.
        delivery.setAllowFreeEmailAddresses(false);
        fFixture.fCustomer.setEmail("Ann <ann@GMail.com>");
        // refused before any mail is built, so the disabled SMTP is never reached
        assertEquals(2, delivery.deliver(fFixture.fSession, fFixture.fLicense, fFixture.fCustomer).getResult());

        fFixture.fCustomer.setEmail("ann@example.com");
        // Once the address passes, the missing mail session surfaces as an exception out of
        // deliver, not as a result with code 2.
        try {
            delivery.deliver(fFixture.fSession, fFixture.fLicense, fFixture.fCustomer);
            fail();
        } catch (IllegalStateException e) {
            // no mail session with SMTP off
        }
    }
}
