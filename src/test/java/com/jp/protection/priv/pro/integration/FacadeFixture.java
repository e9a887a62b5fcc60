/*
 * Builds a local licensing facade over storage that holds one single-edition product, plus a
 * matching license, a customer and a session for tests to share. Each test creates its own
 * fixture, so switches changed in one test do not reach another.
 */
package com.jp.protection.priv.pro.integration;

import com.jp.protection.priv.products.Product;
import com.jp.protection.priv.products.ProductEdition;
import com.jp.protection.priv.products.ProductsStorage;
import com.jp.protection.pub.LicenseImpl;

import dev.entities.Customer;

import java.util.HashMap;

/**
 * A facade over one product, with a license of it, a customer and a session.
 */
class FacadeFixture {

    final LicensingFacadeConfig fConfig = new LicensingFacadeConfig();

    final LocalLicensingFacade fFacade;

    final LicenseImpl fLicense = new LicenseImpl();

    final Customer fCustomer = new Customer();

    final LicensingFacadeSession fSession = new LicensingFacadeSession("server", "ED-1", new HashMap(), 0);

    FacadeFixture() {
        Product product = new Product("Editor");
        product.addProductEdition(new ProductEdition("PRO", "Professional"));
        product.getLauncherConfig().setLicenseFileName("editor.lic");
        ProductsStorage storage = new ProductsStorage();
        storage.addProduct(product);
        // These are the credentials the extension test logs in with; a different password there
        // yields no session.
        fConfig.setUserName("server");
        fConfig.setPassword("secret");
        fFacade = new LocalLicensingFacade(fConfig, storage);
        fLicense.setProduct("Editor");
        fLicense.setProductEdition("PRO");
        fLicense.setLicenseType(3);
        fLicense.setLicenseNumber("ED-1");
        // This address is outside the free-mail domain list, so the delivery's address check lets
        // it through.
        fCustomer.setEmail("ann@example.com");
    }
}
