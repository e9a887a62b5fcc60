package dev.net;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class URLUtil {

    // domains of well-known free mail providers
    private static final Set FREE_EMAIL_DOMAINS = new HashSet(Arrays.asList(new String[] {
            "gmail.com", "googlemail.com", "yahoo.com", "hotmail.com", "outlook.com", "live.com",
            "msn.com", "aol.com", "icloud.com", "mail.com", "gmx.com", "gmx.net", "yandex.ru",
            "mail.ru", "protonmail.com", "zoho.com" }));

    /**
     * @return true when the domain of the e-mail address belongs to a free mail provider
     */
    public static boolean isFreeEmailAddress(String address) {
        int at = address.lastIndexOf('@');
        return at >= 0 && FREE_EMAIL_DOMAINS.contains(address.substring(at + 1).trim().toLowerCase(Locale.ROOT));
    }
}
