package com.pelnevio.platform.utils;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.pelnevio.platform.commons.CountryCode;

/**
 * Reads phone numbers typed by the user. A number without a leading "+" is taken as a number of
 * the helper's country. After parse, getPhoneNumber holds the number in international form when
 * it is a valid number, and getCanonicalNumber its E.164 form when it at least has a possible
 * length; each is "" otherwise.
 */
public class PhoneNumberHelper {

    /**
     * libphonenumber's region for "no country known".
     */
    private static final String UNKNOWN_REGION = "ZZ";

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private final String defaultRegion;
    private String phoneNumber = "";
    private String canonicalNumber = "";

    /**
     * countryCode holds the calling code as text, e.g. "+91"; for a missing or unknown code only
     * numbers written with "+" can be read.
     */
    public PhoneNumberHelper(CountryCode countryCode) {
        String region = UNKNOWN_REGION;
        String code = countryCode == null ? null : countryCode.getResourceValue();
        if (!TextUtils.isEmpty(code)) {
            try {
                region = phoneNumberUtil.getRegionCodeForCountryCode(Integer.parseInt(code.replace("+", "").trim()));
            } catch (NumberFormatException e) {
                region = UNKNOWN_REGION;
            }
        }
        defaultRegion = region;
    }

    public void parse(String text) {
        resetAllFields();
        try {
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(text, defaultRegion);
            if (phoneNumberUtil.isValidNumber(number)) {
                phoneNumber = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
            if (phoneNumberUtil.isPossibleNumber(number)) {
                canonicalNumber = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
            resetAllFields();
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCanonicalNumber() {
        return canonicalNumber;
    }

    public void resetAllFields() {
        phoneNumber = "";
        canonicalNumber = "";
    }
}
