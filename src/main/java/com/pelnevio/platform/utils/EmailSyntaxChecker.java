package com.pelnevio.platform.utils;

import java.util.regex.Pattern;

/**
 * Checks that text has the form of an e-mail address: a local part, "@", and a domain of dotted
 * labels ending in a top-level name of two or more letters.
 */
public class EmailSyntaxChecker {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    /**
     * Surrounding spaces are ignored; null is not an address.
     */
    public static boolean check(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
