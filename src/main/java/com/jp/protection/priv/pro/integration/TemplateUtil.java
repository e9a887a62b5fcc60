/*
 * Renders FreeMarker template text against a root hash that holds the caller's variables plus
 * Product, License and Customer beans wrapped in presentation models. The static block registers
 * four read-only property presentations on License, so templates see the license type, the
 * licensing model, the product name and the edition name as text. The processTemplate overloads
 * chain together: the three-argument one fills a sample Customer from LABELS, the four-argument
 * one builds a LicenseImpl for the product, and the five-argument one does the rendering. The
 * property names and LABELS are built at class load by toChars and fromChars.
 */
package com.jp.protection.priv.pro.integration;

import com.jp.protection.priv.LicenseWriterFacade;
import com.jp.protection.priv.products.Product;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseBase;
import com.jp.protection.pub.LicenseImpl;

import dev.beans.presentation.BeanPresentationService;
import dev.beans.presentation.PropertyPresentation;
import dev.beans.presentation.freemarker.BeanPresentationTemplateHashModel;
import dev.beans.presentation.freemarker.SilentSimpleHash;
import dev.entities.Customer;

import freemarker.core.ParseException;
import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Map;

public class TemplateUtil {
    /**
     * Turns the numeric license type into its string form through LicenseImpl. The bean must be a
     * License, or the cast throws ClassCastException.
     */
    public static class LicenseType_PP implements PropertyPresentation {

        public Object getPropertyValue(Object bean) {
            License license = (License) bean;
            return LicenseImpl.getLicenseTypeStr(license.getLicenseType());
        }

        public void setPropertyValue(Object bean, Object value) {
            // read-only
        }

        public void init(Object bean, PropertyDescriptor propertyDescriptor) {
            // no initialization required
        }

    }

    public static class UserLicensingModel_PP implements PropertyPresentation {

        public Object getPropertyValue(Object bean) {
            License license = (License) bean;
            return LicenseImpl.getUserLicensingModelStr(license.getUserLicensingModel());
        }

        public void setPropertyValue(Object bean, Object value) {
            // read-only
        }

        public void init(Object bean, PropertyDescriptor propertyDescriptor) {
            // no initialization required
        }

    }

    /**
     * getPropertyValue ignores its bean and returns the name of the Product stored by init, so
     * init must run first or a NullPointerException follows.
     */
    public static class LicenseProduct_PP implements PropertyPresentation {

        protected Product fProduct;

        public Object getPropertyValue(Object bean) {
            return fProduct.getName();
        }

        public void setPropertyValue(Object bean, Object value) {
            // read-only
        }

        /**
         * The bean given to init is cast to Product, not to License.
         */
        public void init(Object bean, PropertyDescriptor propertyDescriptor) {
            fProduct = (Product) bean;
        }

    }

    public static class LicenseProductEdition_PP implements PropertyPresentation {

        protected Product fProduct;

        public Object getPropertyValue(Object bean) {
            String result = null;
            License license = (License) bean;
            // Returns null when the license has no edition ID or the product has no edition with
            // that ID. Otherwise the edition is looked up a second time to read its name.
            if (license.getProductEdition() != null && fProduct.getProductEdition(license.getProductEdition()) != null) {
                result = fProduct.getProductEdition(license.getProductEdition()).getName();
            }
            return result;
        }

        public void setPropertyValue(Object bean, Object value) {
            // read-only
        }

        public void init(Object bean, PropertyDescriptor propertyDescriptor) {

            fProduct = (Product) bean;
        }

    }

    public static int counter = 0;

    static {
        // Each call links a property name on License to the presentation class that produces its
        // displayed value. Templates rely on these links being in place before any model is
        // rendered.
        BeanPresentationService.getInstance().registerPropertyPresentation(License.class, fromChars(toChars("")),
                LicenseType_PP.class);
        BeanPresentationService.getInstance().registerPropertyPresentation(License.class, fromChars(toChars("")),
                UserLicensingModel_PP.class);
        BeanPresentationService.getInstance().registerPropertyPresentation(License.class, fromChars(toChars("")),
                LicenseProduct_PP.class);
        BeanPresentationService.getInstance().registerPropertyPresentation(License.class, fromChars(toChars("")),
                LicenseProductEdition_PP.class);

    }

    private static final String[] LABELS = new String[] {//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")),//
            fromChars(toChars("")), //
            fromChars(toChars("")) //
    };

    public static String processTemplate(Map variables, String sTemplate, Product product, Customer customer, LicenseBase licenseBase) {
        String result = null;
        StringWriter sw = new StringWriter();
        // SilentSimpleHash wraps the caller's map, or starts empty when variables is null.
        // Product, License and Customer models are added only for the non-null arguments.
        SimpleHash root = variables != null ? new SilentSimpleHash(variables) : new SilentSimpleHash();
        if (product != null) {
            BeanPresentationTemplateHashModel model = new BeanPresentationTemplateHashModel(Product.class);
            model.setBean(product);
            root.put(LABELS[11], model);
        }
        if (licenseBase != null) {
            // The License model is built with the product as a second argument, which may be null
            // if no product was given.
            BeanPresentationTemplateHashModel model = new BeanPresentationTemplateHashModel(License.class, product);
            model.setBean(licenseBase);
            root.put(LABELS[10], model);
        }
        if (customer != null) {
            BeanPresentationTemplateHashModel model = new BeanPresentationTemplateHashModel(Customer.class);
            model.setBean(customer);
            root.put(LABELS[13], model);
        }
        try {
            // Parses the template from its text. Every failure during parsing or processing is
            // rethrown as an unchecked RuntimeException.
            Template t = new Template("", new StringReader(sTemplate));

            t.process(root, sw);
            result = sw.toString();
        } catch (TemplateException e) {
            // Template, parse and Error failures keep only their message. The original exception
            // is not attached as the cause.
            throw new RuntimeException(e.getMessage());
        } catch (ParseException e) {
            throw new RuntimeException(e.getMessage());
        } catch (Error e) {
            throw new RuntimeException(e.getMessage());
        } catch (Throwable e) {
            // Any other Throwable prints its stack trace and is replaced by a fixed message taken
            // from LABELS[12].
            e.printStackTrace();
            throw new RuntimeException(LABELS[12]);
        }
        return result;
    }

    public static String processTemplate(Map variables, String sTemplate, Product product, Customer customer) {
        // product must not be null here, since its edition count is read. The first edition's ID
        // is used, or null when there are no editions, and the license type is 3.
        LicenseImpl lb = LicenseWriterFacade
                .createLicense(product, product.getProductEditionsSize() > 0 ? product.getProductEdition(0).getID() : null, 3);

        // The license number is LABELS[0] followed by the current Date's toString text, so each
        // call yields a different number.
        lb.setLicenseNumber(LABELS[0] + new Date());

        return processTemplate(variables, sTemplate, product, customer, lb);
    }

    public static String processTemplate(Map aVariables, String sTemplate, Product aProduct) {
        // Fills a new Customer with fixed LABELS entries so a template can be previewed without
        // real customer data.
        Customer customer = new Customer();
        // set dummy data to the customer
        customer.setFirstName(LABELS[6]);
        customer.setLastName(LABELS[7]);
        customer.setAddress(LABELS[9]);
        customer.setCity(LABELS[5]);
        customer.setCountry(LABELS[4]);
        customer.setState(LABELS[1]);
        customer.setZip(LABELS[3]);
        customer.setPhone(LABELS[8]);
        customer.setEmail(LABELS[2]);
        return processTemplate(aVariables, sTemplate, aProduct, customer);
    }

    /**
     * Only one-character literals get the extra 114 mask. fromChars then applies key 107 at index
     * 0, so the combined mask on such a character is 114 ^ 107 = 25.
     */
    private static char[] toChars(String literal) {

        char[] c = literal.toCharArray();
        // single characters get an extra mask
        if (c.length == 1) {
            c[0] ^= 114;
        }
        return c;

    }

    /**
     * Each character is XORed in place with a key chosen by index % 5, for example index 8 gives 3
     * and key 97. The array passed in is changed, and the interned string is returned.
     */
    private static String fromChars(char[] c) {
        for (int index = 0; index < c.length; index++) {
            int xor;
            switch (index % 5) {
            case 0: {
                xor = 107;
                break;
            }
            case 1: {
                xor = 76;
                break;
            }
            case 2: {
                xor = 45;
                break;
            }
            case 3: {
                xor = 97;
                break;
            }
            default: {
                xor = 114;
            }
            }
            c[index] ^= xor;
        }
        return new String(c).intern();
    }

}
