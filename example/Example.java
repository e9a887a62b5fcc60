/*
 * Runs the library once from a caller's side and prints each outcome. It builds two launcher
 * configurations with encryption requested for an "Editor" product into target/example, and
 * renders a template. It then delivers a license online and by e-mail through a
 * LocalLicensingFacade, and drives an in-memory server extension through login, get, activate,
 * deactivate and delivery. One variables map serves as template variables, session arguments and
 * login pairs. The facade keeps the LicensingFacadeConfig by reference, so the later SMTP switch
 * lands on the object it holds. Calls with inputs that may fail are wrapped to catch one exception
 * type each.
 */
import com.jp.protection.priv.ProtectionLauncherConfigBuilder;
import com.jp.protection.priv.ProtectionLauncherConfigBuilderListener;
import com.jp.protection.priv.pro.integration.EmailLicensingFacadeDelivery;
import com.jp.protection.priv.pro.integration.LicensingFacadeConfig;
import com.jp.protection.priv.pro.integration.LicensingFacadeExtensionSupport;
import com.jp.protection.priv.pro.integration.LicensingFacadeSession;
import com.jp.protection.priv.pro.integration.LocalLicensingFacade;
import com.jp.protection.priv.pro.integration.TemplateUtil;
import com.jp.protection.priv.products.Product;
import com.jp.protection.priv.products.ProductEdition;
import com.jp.protection.priv.products.ProductsStorage;
import com.jp.protection.priv.products.ProtectionLauncherBuildConfig;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.LicensingFacadeResultBase;

import dev.entities.Customer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * Plays the caller of the library: builds launcher configurations, renders templates, delivers license keys
 * and runs a license-server extension.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The name "Editor" becomes the ProductsStorage key that isGetLicenseEnabled looks up
        // through a license's product.
        Product product = new Product("Editor");
        product.addProductEdition(new ProductEdition("STD", "Standard"));
        // Builds and licenses refer to editions by ID, so "PRO" here is what
        // Product.getProductEdition(String) must match.
        product.addProductEdition(new ProductEdition("PRO", "Professional"));
        // getLauncherConfig returns the product's own configuration object, so this edits it in
        // place.
        product.getLauncherConfig().setLicenseFileName("editor.lic");
        File dir = new File("target/example");
        dir.mkdirs();

        // building launcher configurations
        ProtectionLauncherConfigBuilder builder = new ProtectionLauncherConfigBuilder(product, true);
        builder.addProtectionLauncherConfigBuilderListener(new ProtectionLauncherConfigBuilderListener() {
            public void buildStarted(ProtectionLauncherConfigBuilder b, ProtectionLauncherBuildConfig c) {
                System.out.println("build started: " + c.getTargetName());
            }

            public void buildFinished(ProtectionLauncherConfigBuilder b, ProtectionLauncherBuildConfig c, boolean built) {
                System.out.println("build finished: " + c.getTargetName() + ", built " + built);
            }

            public void onError(ProtectionLauncherConfigBuilder b, String errorMessage) {
                System.out.println("build error: " + errorMessage);
            }

            public void onError(ProtectionLauncherConfigBuilder b, Throwable exception) {
                System.out.println("build error: " + exception);
            }
        });
        File jar = new File(dir, "launcher.jar");
        // Removes a jar left by an earlier run; delete just returns false when there is none.
        jar.delete();
        // Type 1 with target type 1, the jar-entry target; null fills the builder's second
        // parameter.
        builder.build(buildConfig(1, jar.getPath(), 1), null);
        // ZipFile.getEntry returns null when launcher.cfg is absent, so the next call would then
        // throw NullPointerException.
        try (ZipFile zip = new ZipFile(jar)) {
            System.out.println("jar entry launcher.cfg, encrypted with the built-in key: "
                    + zip.getEntry("launcher.cfg").getSize() + " bytes");
        }
        File file = new File(dir, "launcher.cfg");
        // File.length() reports 0 if nothing was written to this file.
        builder.build(buildConfig(2, file.getPath(), 2), null);
        System.out.println("file launcher.cfg, encrypted with the product's key: " + file.length() + " bytes");
        try {
            // Nothing creates the missing folder, so this target has no parent directory; only
            // IOException is caught.
            builder.build(buildConfig(2, new File(dir, "missing/launcher.cfg").getPath(), 2), null);
        } catch (IOException e) {
            System.out.println("build threw " + e.getClass().getSimpleName());
        }

        // rendering templates
        Map variables = new HashMap();
        variables.put("name", "Ann");
        variables.put("seats", "5");
        // ${nobodySetThis} has no key in the map, so the output shows how an unset placeholder is
        // rendered.
        System.out.println("template: " + TemplateUtil.processTemplate(variables,
                "Dear ${name}, your ${seats} seats are ready.${nobodySetThis}", product));
        try {
            // The ${ is never closed; only a RuntimeException is caught, anything else leaves
            // main.
            TemplateUtil.processTemplate(variables, "Dear ${name", product);
        } catch (RuntimeException e) {
            System.out.println("broken template: RuntimeException");
        }

        // delivering license keys
        ProductsStorage storage = new ProductsStorage();
        storage.addProduct(product);
        LicensingFacadeConfig config = new LicensingFacadeConfig();
        // isLoginEnabled compares with String.equals, so a login must give exactly these two
        // strings.
        config.setUserName("server");
        config.setPassword("secret");
        config.setEmailSubject("Your ${name} license");
        config.setEmailText("Dear ${name}, your license is attached.");
        config.setEmailFrom("sales@example.com");
        config.setSMTPEnabled(true);
        config.setSMTPHost("localhost");
        config.setSMTPPort(25);
        // The constructor registers delivery 1, online, and 2, e-mail, calling init on each with
        // this facade.
        LocalLicensingFacade facade = new LocalLicensingFacade(config, storage);
        LicenseImpl license = new LicenseImpl();
        license.setProduct(product.getName());
        license.setProductEdition("PRO");
        // LicenseImpl.getLicenseTypeStr(3) reads "Limited number of copies".
        license.setLicenseType(3);
        // getSerialNumber returns this number, and the extension keys its issued and deactivated
        // sets by it.
        license.setLicenseNumber("ED-0001");
        Customer customer = new Customer();
        customer.setFirstName("Ann");
        customer.setEmail("ann@example.com");
        LicensingFacadeSession session = new LicensingFacadeSession("server", "ED-0001", variables, 0);

        LicensingFacadeResult online = facade.getDelivery(1).deliver(session, license, customer);
        // Read back with Java deserialization, the format writeLicense produces; the cast needs a
        // License.
        License read = (License) new ObjectInputStream(new ByteArrayInputStream(online.getLicense())).readObject();
        System.out.println("online: result " + online.getResult() + ", key read back as license " + read.getLicenseNumber()
                + " of " + read.getProduct() + " " + read.getProductEdition());
        // The cast holds because the constructor registers an EmailLicensingFacadeDelivery under
        // type 2.
        EmailLicensingFacadeDelivery email = (EmailLicensingFacadeDelivery) facade.getDelivery(2);
        LicensingFacadeResult mailed = email.deliver(session, license, customer);
        System.out.println("e-mail: result " + mailed.getResult());
        email.setAllowFreeEmailAddresses(false);
        Customer freeMail = new Customer();
        freeMail.setEmail("someone@gmail.com");
        System.out.println("e-mail to a free address: result " + email.deliver(session, license, freeMail).getResult());
        // This is the very object the facade returns from getLicensingFacadeConfig, so the change
        // reaches anything reading settings through it.
        config.setSMTPEnabled(false);
        try {
            email.deliver(session, license, customer);
        } catch (IllegalStateException e) {
            System.out.println("e-mail with SMTP off: IllegalStateException");
        }

        // a license server's extension
        ExampleExtension extension = new ExampleExtension();
        // init binds the extension to the facade and precedes login and every hook call below.
        extension.init(facade);
        // A refused login returns null per the interface, which concatenation prints as "null".
        System.out.println("login with a wrong password: " + extension.login(license, "server", "wrong", variables, 0));
        LicensingFacadeSession serverSession = extension.login(license, "server", "secret", variables, 0);
        System.out.println("login: " + (serverSession != null ? "session" : "refused") + ", get enabled "
                + extension.checkGetLicenseEnabled(serverSession, license));
        // If logIssuedLicense is told it was issued, ED-0001 enters fIssued and the repeat below
        // finds it.
        LicensingFacadeResultBase got = extension.onGetLicense(serverSession, license, customer);
        System.out.println("get license: result " + got.getResult() + ", delivery type " + got.getDeliveryType());
        System.out.println("get it again: result " + extension.onGetLicense(serverSession, license, customer).getResult());
        System.out.println("activate: result " + extension.onActivateLicense(serverSession, license, customer, "ED-0001").getResult());
        System.out.println("deactivate not properly done: result "
                + extension.onDeactivateLicense(serverSession, license, "ED-0001", false).getResult());
        System.out.println("deactivate: result " + extension.onDeactivateLicense(serverSession, license, "ED-0001", true).getResult());
        System.out.println("deliver online: result " + extension.deliver(serverSession, 1, license, customer).getResult());
        try {
            // Only types 1 and 2 are registered, so getDelivery(9) returns null; only
            // IllegalStateException is caught.
            extension.deliver(serverSession, 9, license, customer);
        } catch (IllegalStateException e) {
            System.out.println("deliver with type 9: IllegalStateException");
        }
    }

    /**
     * Only type, target and target type vary; every config asks for GUI, encryption, edition "PRO"
     * and entry name launcher.cfg.
     */
    static ProtectionLauncherBuildConfig buildConfig(int type, String target, int targetType) {
        ProtectionLauncherBuildConfig config = new ProtectionLauncherBuildConfig();
        config.setType(type);
        config.setGUI(true);
        config.setEncrypt(true);
        config.setProductEdition("PRO");
        config.setTargetName(target);
        config.setTargetType(targetType);
        config.setJarEntryName("launcher.cfg");
        return config;
    }

    /**
     * A server's own extension: its hooks remember what was issued, activated and deactivated.
     */
    static class ExampleExtension extends LicensingFacadeExtensionSupport {

        /**
         * License numbers logged as issued, kept only in this instance's memory in an
         * unsynchronized HashSet.
         */
        Set fIssued = new HashSet();

        Set fActivated = new HashSet();

        /**
         * License numbers, not the qualified serial the deactivation log receives, of licenses
         * logged as deactivated.
         */
        Set fDeactivated = new HashSet();

        /**
         * True once logIssuedLicense stored this number with wasIssued true; failReason is never
         * appended to.
         */
        public boolean isLicenseAlreadyIssued(LicensingFacadeSession s, LicenseImpl lic, Customer c, StringBuffer failReason) {
            return fIssued.contains(lic.getLicenseNumber());
        }

        public boolean isLicenseAlreadyActivated(LicensingFacadeSession s, LicenseImpl lic, Customer c, String serial,
                StringBuffer failReason) {
            return fActivated.contains(serial);
        }

        public boolean isLicenseAlreadyDeactivated(LicensingFacadeSession s, LicenseImpl lic, StringBuffer failReason) {
            return fDeactivated.contains(lic.getLicenseNumber());
        }

        /**
         * Left empty, so deliveries are not recorded and nothing here tracks repeat deliveries.
         */
        public void logLicenseDelivery(LicensingFacadeSession s, int type, License lic, Customer c,
                LicensingFacadeResult result, boolean wasDelivered) {
        }

        public void logIssuedLicense(LicensingFacadeSession s, LicenseImpl lic, Customer c, boolean wasIssued,
                LicensingFacadeResultBase result) {
            // Only successful issues are stored, so a refused one leaves isLicenseAlreadyIssued
            // false.
            if (wasIssued)
                fIssued.add(lic.getLicenseNumber());
        }

        public void logActivatedLicense(LicensingFacadeSession s, LicenseImpl lic, Customer c, String serial,
                boolean wasActivated, LicensingFacadeResultBase result) {
            if (wasActivated)
                fActivated.add(serial);
        }

        public void logDeactivatedLicense(LicensingFacadeSession s, LicenseImpl lic, String serial,
                boolean wasDeactivated, LicensingFacadeResultBase result) {
            // Stores the license number rather than the serial, matching the lookup in
            // isLicenseAlreadyDeactivated.
            if (wasDeactivated)
                fDeactivated.add(lic.getLicenseNumber());
        }
    }
}
