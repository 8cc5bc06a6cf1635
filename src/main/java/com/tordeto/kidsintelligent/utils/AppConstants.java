package com.tordeto.kidsintelligent.utils;

/**
 * App-wide constants.
 */
public class AppConstants {
    /**
     * Password rule: 6 to 16 letters or digits.
     */
    public static final String REGEX_USER_PWD = "^[A-Za-z0-9]{6,16}$";
    /**
     * Model sent with SMS verify-code requests.
     */
    public static final String ROBOT_SMS_MODEL = "RS10";
    /**
     * Account model; must equal the model LoginActivity logs in with.
     */
    public static final String ROBOT_ACCOUNT_MODEL = "RS10";
}
