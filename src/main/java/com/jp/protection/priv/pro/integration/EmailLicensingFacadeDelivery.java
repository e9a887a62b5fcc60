/*
 * Delivers a generated license to a customer by email. deliver first runs checkEmailAddress, which
 * can reject free-provider addresses, then sendLicense gathers recipients, sender and expanded
 * templates from the facade's configuration and hands them to sendMessage. sendMessage builds a
 * two-part MIME message, text plus the written license as an attachment, on an SMTP session from
 * getMailSession. Every send path reads fLocalLicensingFacade, so init must be called first.
 * Outcomes come back as LicensingFacadeResult objects, while a disabled SMTP configuration
 * surfaces as an IllegalStateException.
 */
package com.jp.protection.priv.pro.integration;

import com.jp.protection.priv.products.Product;
import com.jp.protection.pub.License;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.utils.ProtectionLogger;

import dev.entities.Customer;
import dev.net.URLUtil;
import dev.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Implements LicensingFacadeDelivery over SMTP; instances hold only configuration state (the
 * free-address flag and the facade) and no per-message state.
 */
public class EmailLicensingFacadeDelivery implements LicensingFacadeDelivery {

    /**
     * Loaded once during class initialization, with its name built by the chars/text helpers; a
     * missing bundle makes getBundle throw MissingResourceException and class initialization
     * fails.
     */
    static ResourceBundle res = ResourceBundle.getBundle(text(chars("")));

    /**
     * A rejection from checkEmailAddress is returned unchanged. Otherwise a send returning true
     * gives status 1 with the sent message and delivery type 2, and a MessagingException is logged
     * and becomes status 2 with the unable-to-send message. If sendLicense returns false the
     * result stays null, and an IllegalStateException from getMailSession is not caught here.
     */
    public LicensingFacadeResult deliver(LicensingFacadeSession session, License license, Customer customer) {
        LicensingFacadeResult result = checkEmailAddress(customer);
        if (result == null) {
            try {
                if (sendLicense(session, license, customer)) {
                    result = new LicensingFacadeResult(1, null,
                                                       getSentMessage(customer));
                    result.setDeliveryType(2);

                }
            }
            catch (MessagingException e) {
                error(e);
                result = new LicensingFacadeResult(2, null,
                                                   getUnableToSendMessage(customer));
            }
        }
        return result;
    }

    public boolean isAllowFreeEmailAddresses() {
        return fAllowFreeEmailAddresses;
    }

    public void setAllowFreeEmailAddresses(boolean allowFreeEmailAddresses) {
        fAllowFreeEmailAddresses = allowFreeEmailAddresses;
    }

    /**
     * Defaults to true, so checkEmailAddress accepts free-provider addresses unless
     * setAllowFreeEmailAddresses(false) is called.
     */
    protected boolean fAllowFreeEmailAddresses = true;

    /**
     * Set only by init; every sending method and getMailSession dereference it, so it must be
     * assigned before deliver is used.
     */
    protected LocalLicensingFacade fLocalLicensingFacade;

    /**
     * Property key under which getMailSession stores the SMTP host; the other MAIL_PROPERTY_
     * constants play the same role for sender, user, auth flag and port.
     */
    public static final String MAIL_PROPERTY_SMTP_HOST = text(chars(""));

    public static final String MAIL_PROPERTY_MAIL_FROM = text(chars(""));

    public static final String MAIL_PROPERTY_MAIL_USER = text(chars(""));

    public static final String MAIL_PROPERTY_SMTP_AUTH = text(chars(""));

    public static final String MAIL_PROPERTY_SMTP_PORT = text(chars(""));

    /**
     * Returns null to mean the address may be used, or a status 2 result naming the problem. A
     * null email, or free addresses being allowed, skips every check and returns null, so sending
     * goes ahead.
     */
    public LicensingFacadeResult checkEmailAddress(Customer customer) {

        LicensingFacadeResult result = null;
        if (customer.getEmail() != null) {
            if (!isAllowFreeEmailAddresses()) {
                try {
                    // Parsing through InternetAddress reduces the input to its bare address before
                    // the provider lookup; a parse failure lands in the catch below.
                    InternetAddress internetAddress = new InternetAddress(customer.getEmail());
                    String address = internetAddress.getAddress();
                    // check email is from free providers
                    if (URLUtil.isFreeEmailAddress(address)) {
                        result = new LicensingFacadeResult(2, null,
                                                           res.getString(strs[2]));
                    }
                }
                catch (Exception e) {
                    // Failures are only logged and result stays null, so nothing is rejected here;
                    // if parsing failed, the same constructor in getInternetAddresses throws
                    // AddressException later, which deliver reports as status 2.
                    error(e);
                }
            }
        }
        return result;
    }

    protected void error(Throwable e) {
        // Logs through the facade's shared logger with an empty message, keeping the stack trace
        // of e.
        getLogger().error("", e); //$NON-NLS-1$
    }

    public String getSentMessage(Customer customer) {
        // Two bundle messages around the raw email; string concatenation turns a null email into
        // the text null.
        return res.getString(strs[7]) + " " + customer.getEmail() + strs[8]
               + res.getString(strs[6]);
    }

    public String getUnableToSendMessage(Customer customer) {
        // Like getSentMessage, but when the customer has no email a bundle text stands in for the
        // address.
        return res.getString(strs[10])
               + " "
               + (StringUtils.noValue(customer.getEmail()) ? res.getString(strs[11]) : customer
                                                                                               .getEmail())
               + strs[12] + res.getString(strs[9]);
    }

    public boolean sendLicense(LicensingFacadeSession session, License license, Customer customer)
                                                                                                  throws MessagingException {
        // Entry used by deliver: subject and body templates come from the facade configuration and
        // are forwarded to the five-argument overload.
        LicensingFacadeConfig licensingFacadeConfig = fLocalLicensingFacade
                                                                           .getLicensingFacadeConfig();
        return sendLicense(session, license, customer, licensingFacadeConfig.getEmailSubject(),
                           licensingFacadeConfig.getEmailText());
    }

    public boolean sendLicense(LicensingFacadeSession session, License license, Customer customer,
                               String subjectTemplate, String textTemplate)
                                                                           throws MessagingException {

        // Gathers what sendMessage needs: the customer's email as the only To entry, CC and BCC
        // from configuration split on ADDRESS_DELIMITER, sender and reply-to from configuration,
        // expanded templates, license bytes from writeLicense and the file name from the product's
        // launcher configuration.
        LicensingFacadeConfig licensingFacadeConfig = fLocalLicensingFacade
                                                                           .getLicensingFacadeConfig();
        // Empty values are mapped to null so that sendMessage leaves out that header instead of
        // setting an empty list.
        return sendMessage(StringUtils.noValue(customer.getEmail()) ? null
                                                                   : new String[] { customer
                                                                                           .getEmail() },
                           StringUtils.noValue(licensingFacadeConfig.getEmailCC()) ? null
                                                                                  : licensingFacadeConfig
                                                                                                        .getEmailCC()
                                                                                                        .split(ADDRESS_DELIMITER),
                           StringUtils.noValue(licensingFacadeConfig.getEmailBCC()) ? null
                                                                                   : licensingFacadeConfig
                                                                                                         .getEmailBCC()
                                                                                                         .split(ADDRESS_DELIMITER),
                           licensingFacadeConfig.getEmailFrom(),
                           licensingFacadeConfig.getEmailReplyTo(),
                           processTemplate(session, license, customer, subjectTemplate),
                           processTemplate(session, license, customer, textTemplate),
                           fLocalLicensingFacade.writeLicense(license), fLocalLicensingFacade
                                                                                             .getProductsStorage()
                                                                                             .getProduct(license.getProduct())
                                                                                             .getLauncherConfig()
                                                                                             .getLicenseFileName());
    }

    /**
     * Same as the five-argument form except that CC, BCC and file name come from the caller; only
     * a null fileName falls back to the launcher configuration's name, an empty one is used as
     * given.
     */
    public boolean sendLicense(LicensingFacadeSession session, License license, Customer customer,
                               String cc, String bcc, String subjectTemplate, String textTemplate,
                               String fileName) throws MessagingException {
        LicensingFacadeConfig licensingFacadeConfig = fLocalLicensingFacade
                                                                           .getLicensingFacadeConfig();

        return sendMessage(StringUtils.noValue(customer.getEmail()) ? null
                                                                   : new String[] { customer
                                                                                           .getEmail() },
                           StringUtils.noValue(cc) ? null
                                                  : cc.split(ADDRESS_DELIMITER),
                           StringUtils.noValue(bcc) ? null
                                                   : bcc.split(ADDRESS_DELIMITER), licensingFacadeConfig
                                                                                                        .getEmailFrom(),
                           licensingFacadeConfig.getEmailReplyTo(),
                           processTemplate(session, license, customer, subjectTemplate),
                           processTemplate(session, license, customer, textTemplate),
                           fLocalLicensingFacade.writeLicense(license),
                           fileName != null ? fileName : fLocalLicensingFacade.getProductsStorage()
                                                                              .getProduct(license.getProduct())
                                                                              .getLauncherConfig()
                                                                              .getLicenseFileName());
    }

    public boolean sendLicense(LicensingFacadeSession session, License license, Customer customer,
                               String cc, String bcc, String subjectTemplate, String textTemplate)
                                                                                                  throws MessagingException {
        // Passes a null file name so the attachment keeps the product's configured license file
        // name.
        return sendLicense(session, license, customer, cc, bcc, subjectTemplate, textTemplate,
                           null);
    }

    protected String processTemplate(LicensingFacadeSession session, License license,
                                     Customer customer, String template) {
        // Starts from the raw template so that a null template or a null product from getProduct
        // returns it untouched; a null subject then reaches sendMessage, which replaces it with an
        // empty string.
        String result = template;
        Product product = fLocalLicensingFacade.getProductsStorage()
                                                                   .getProduct(license.getProduct());
        if (product != null && template != null) {
            // Expansion draws on the session arguments together with the product, customer and
            // license.
            result = TemplateUtil.processTemplate(session.getArguments(), template, product, customer,
                                                  license);
        }
        return result;
    }

    public void init(LocalLicensingFacade localLicensingFacade) {
        // Must run before any delivery: later methods reach configuration, product storage and the
        // license writer through this reference.
        fLocalLicensingFacade = localLicensingFacade;
    }

    public static final String ADDRESS_DELIMITER = "";

    protected InternetAddress[] getInternetAddresses(String[] addresses)
                                                                        throws AddressException {
        // One InternetAddress per entry; a single entry that fails to parse throws
        // AddressException and aborts the whole message, since nothing is sent until all headers
        // are built.
        InternetAddress[] recipients = new InternetAddress[addresses.length];
        for(int i = 0; i < addresses.length; i++) {
            recipients[i] = new InternetAddress(addresses[i]);
        }
        return recipients;
    }

    public boolean sendMessage(String[] to, String[] cc, String[] bcc, String from, String replyTo,
                               String subject, String text, byte[] attachment, String filename)
                                                                                               throws MessagingException {
        // Stays false only when the session is null; the getMailSession shown here throws instead
        // of returning null, so this method either returns true or throws.
        boolean messageSent = false;
        Session session = getMailSession();
        if (session != null) {

            Message msg = new MimeMessage(session);

            msg.setSentDate(new Date());

            // Each recipient header is set only for a non-null array; a customer without email
            // therefore yields a message with CC and BCC recipients only.
            if (to != null) {
                msg.setRecipients(Message.RecipientType.TO, getInternetAddresses(to));
            }

            if (cc != null) {
                msg.setRecipients(Message.RecipientType.CC, getInternetAddresses(cc));
            }

            if (bcc != null) {
                msg.setRecipients(Message.RecipientType.BCC, getInternetAddresses(bcc));
            }

            if (from != null) {
                msg.setFrom(new InternetAddress(from));
            }

            if (replyTo != null) {
                msg.setReplyTo(new InternetAddress[] { new InternetAddress(replyTo) });
            }

            // An empty subject is only warned about and does not stop the send; a null subject is
            // then replaced with an empty one.
            if (StringUtils.noValue(subject)) {
                getLogger().warning(strs[0]);
            }

            msg.setSubject(subject != null ? subject : "");

            // Create a Multipart
            MimeMultipart mp = new MimeMultipart();

            // Create and fill first part
            MimeBodyPart p1 = new MimeBodyPart();

            // Same rule for the body: warn on an empty value, then send an empty text part in
            // place of null.
            if (StringUtils.noValue(text)) {
                getLogger().warning(strs[1]);
            }

            p1.setText(text != null ? text : ""); //$NON-NLS-1$

            mp.addBodyPart(p1);

            // Create and fill second part
            MimeBodyPart p2 = new MimeBodyPart();

            // The attachment bytes are wrapped in the nested ByteArrayDataSource, so the part's
            // content type comes from that class's own constant table rather than the enclosing
            // strs.
            p2.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment, filename)));

            p2.setFileName(filename);

            mp.addBodyPart(p2);

            // Put parts in message
            msg.setContent(mp);

            // Connects using the session's properties and Authenticator; delivery failures
            // propagate as MessagingException up to deliver.
            Transport.send(msg);
            messageSent = true;
        }
        return messageSent;

    }

    /**
     * Read-only DataSource over an in-memory byte array held by reference; each getInputStream
     * call returns a fresh stream from the first byte, so the content can be read more than once.
     */
    public static class ByteArrayDataSource implements DataSource {

        protected byte[] fBytes;

        protected String fName;

        public ByteArrayDataSource(byte[] bytes, String name) {
            fBytes = bytes;
            fName = name;
        }

        public String getContentType() {
            return strs[1];
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(fBytes);
        }

        public String getName() {
            return fName;
        }

        public OutputStream getOutputStream() {
            // Writing is refused because the source only serves the bytes given to its
            // constructor.
            throw new UnsupportedOperationException(strs[0]);
        }

        /**
         * This class's own two constants; inside the nested class this array shadows the enclosing
         * strs.
         */
        private static final String[] strs;

        static {
            final String[] strings = new String[2];
            strings[0] = text("".toCharArray());
            strings[1] = text("".toCharArray());
            strs = strings;
        }

        // decodes the class's string constants with their own key sequence
        private static String text(char[] chars) {
            // XORs each char in place with one of five keys chosen by index modulo 5; because XOR
            // is its own inverse, applying the same pattern twice restores the input.
            for(int i = 0, l = chars.length; i < l; i++) {
                char c = chars[i];
                switch(i % 5) {

                    case 0:
                        chars[i] = (char)(c ^ 0x0B);
                        break;
                    case 1:
                        chars[i] = (char)(c ^ 0x4D);
                        break;
                    case 2:
                        chars[i] = (char)(c ^ 0x47);
                        break;
                    case 3:
                        chars[i] = (char)(c ^ 0x24);
                        break;
                    default:
                        chars[i] = (char)(c ^ 0x43);

                        break;
                }
            }

            // Interning returns the canonical pooled instance of each constant.
            return new String(chars).intern();
        }
    }

    protected ProtectionLogger getLogger() {
        // Uses the facade's static logger, so logging works even before init assigns
        // fLocalLicensingFacade.
        return LocalLicensingFacade.getLogger();
    }

    protected Session getMailSession() {
        // A new Session is built on every call from the current configuration, so configuration
        // changes apply to the next send. When SMTP is disabled nothing is built and the method
        // logs and throws IllegalStateException instead of returning null.
        Session sess = null;

        LicensingFacadeConfig licensingFacadeConfig = fLocalLicensingFacade.getLicensingFacadeConfig();
        if (licensingFacadeConfig.isSMTPEnabled()) {
            /**
             * smtp connection
             */
            final String password = licensingFacadeConfig.getSMTPPassword();

            Properties properties = new Properties();

            // Host, user and sender are set only when configured, leaving JavaMail's defaults for
            // any that are absent.
            if (licensingFacadeConfig.getSMTPHost() != null) {
                properties.put(MAIL_PROPERTY_SMTP_HOST, licensingFacadeConfig.getSMTPHost());
            }
            if (licensingFacadeConfig.getSMTPUser() != null) {
                properties.put(MAIL_PROPERTY_MAIL_USER, licensingFacadeConfig.getSMTPUser());
            }
            if (licensingFacadeConfig.getEmailFrom() != null) {
                properties.put(MAIL_PROPERTY_MAIL_FROM, licensingFacadeConfig.getEmailFrom());
            }

            // The auth flag is stored as one of two constant strings, chosen by
            // isSMTPUseAuthentication.
            properties
                      .put(MAIL_PROPERTY_SMTP_AUTH,
                           licensingFacadeConfig.isSMTPUseAuthentication() ? strs[4] : strs[5]);

            // The port is always set as text, so a configured port of 587 is stored as the string
            // 587.
            properties.put(MAIL_PROPERTY_SMTP_PORT,
                           String.valueOf(licensingFacadeConfig.getSMTPPort()));

            // The Authenticator captures the effectively final password local and pairs it with
            // the user name JavaMail supplies when it requests credentials.
            sess = Session.getInstance(properties, new Authenticator() {

                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(getDefaultUserName(), password);
                }

            });
        }
        if (sess == null) {

            getLogger().error(strs[3]);
            throw new IllegalStateException(strs[3]);
        }
        return sess;
    }

    /**
     * Thirteen message keys and literal fragments, filled by the static block below; res and the
     * MAIL_PROPERTY_ constants are initialized earlier in textual order and never read it.
     */
    private static final String[] strs;

    static {
        final String[] strings = new String[13];
        strings[0] = text(chars(""));
        strings[1] = text(chars(""));
        strings[2] = text(chars(""));
        strings[3] = text(chars(""));
        strings[4] = text(chars(""));
        strings[5] = text(chars(""));
        strings[6] = text(chars(""));
        strings[7] = text(chars(""));
        strings[8] = text(chars(""));
        strings[9] = text(chars(""));
        strings[10] = text(chars(""));
        strings[11] = text(chars(""));
        strings[12] = text(chars(""));
        strs = strings;
    }

    // single-character strings get their first char pre-masked
    private static char[] chars(String str) {
        // toCharArray yields a new array each call, so text can overwrite it without touching the
        // literal. For a one-char input the pre-mask and text's index-0 key combine to a net mask
        // of 0x3A ^ 0x6E = 0x54, and empty input passes through unchanged.
        char[] result = str.toCharArray();

        if (result.length < 2 && result.length != 0) {
            result[0] ^= 0x3A;
        }
        return result;
    }

    private static String text(char[] chars) {
        // Uses this class's own key pattern, in place; a four-char input, for example, is masked
        // with 0x6E, 0x15, 0x40 and 0x20 and never reaches the default 0x3A key.
        for(int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch(i % 5) {

                case 0:
                    chars[i] = (char)(c ^ 0x6E);
                    break;
                case 1:
                    chars[i] = (char)(c ^ 0x15);
                    break;
                case 2:
                    chars[i] = (char)(c ^ 0x40);
                    break;
                case 3:
                    chars[i] = (char)(c ^ 0x20);
                    break;
                default:
                    chars[i] = (char)(c ^ 0x3A);

                    break;
            }
        }

        return new String(chars).intern();
    }

}
