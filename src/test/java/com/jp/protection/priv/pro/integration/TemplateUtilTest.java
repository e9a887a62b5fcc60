/*
 * Checks TemplateUtil.processTemplate, which renders a FreeMarker template string against caller
 * variables and a product, optionally with further models such as a license.
 */
package com.jp.protection.priv.pro.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jp.protection.priv.products.Product;
import com.jp.protection.priv.products.ProductEdition;
import com.jp.protection.pub.LicenseImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateUtilTest {

    private static Product product() {
        Product product = new Product("Editor");
        product.addProductEdition(new ProductEdition("STD", "Standard"));
        product.addProductEdition(new ProductEdition("PRO", "Professional"));
        return product;
    }

    @Test
    public void rendersCallersVariablesAndBlankForUnsetOnes() {
        Map variables = new HashMap();
        variables.put("name", "Ann");
        variables.put("seats", 5);
        // Values render with FreeMarker's usual formatting, so 5 prints as 5, and the unset
        // variable renders as nothing instead of failing.
        assertEquals("Dear Ann, 5 seats.", TemplateUtil.processTemplate(variables, "Dear ${name}, ${seats} seats.${unset}", product()));
    }

    @Test
    public void licenseModelGivesPropertiesAndPresentation() {
        // licenseNumber is read through the license bean's getter, while the blank key is expected
        // to give the edition's display name, Professional for PRO, taken from the product's
        // editions.
        LicenseImpl license = new LicenseImpl();
        license.setProductEdition("PRO");
        license.setLicenseNumber("ED-1");
        // the models' hidden name is blank, so the license, put after the product, is the one under it
        assertEquals("ED-1 Professional", TemplateUtil.processTemplate(null, "${.vars[''].licenseNumber} ${.vars['']['']}",
                product(), null, license));
    }

    @Test
    public void brokenTemplatesEndInRuntimeException() {
        // One is a parse error and one an evaluation error; both are expected to leave
        // processTemplate as a RuntimeException.
        String[] templates = { "Dear ${name", "${name.first}" };
        for (int i = 0; i < templates.length; i++) {
            try {
                TemplateUtil.processTemplate(new HashMap(), templates[i], product());
                fail(templates[i]);
            } catch (RuntimeException e) {
                // expected
            }
        }
    }
}
