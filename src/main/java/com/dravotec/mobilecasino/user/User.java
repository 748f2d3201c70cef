/*
 * Mutable holder for a set of LG_ prefixed string fields plus a logged-in flag, with a plain
 * getter and setter for each and a multi-line toString. Nothing is validated: every string field
 * starts as null, the flag starts as false, and each setter simply overwrites the current value.
 */
package com.dravotec.mobilecasino.user;

public class User {

    /**
     * All LG_ fields are plain strings with no format rules in this class; any of them may stay
     * null until its setter runs.
     */
    private String LG_deviceID;
    private String LG_deviceType;
    private String LG_deviceAppVersion;
    private String LG_deviceApp;
    private String LG_aid;
    private String LG_loyaltyLevelName;
    private String LG_customerGroup;
    private String LG_operator;
    private String LG_email;
    private String LG_firstName;
    private String LG_customerGroupTier;
    private String LG_lastName;
    private String LG_loyaltyLevel;


    /**
     * Kept apart from the LG_ fields; setting or clearing it leaves them untouched, so a
     * logged-out User still holds the last values set.
     */
    private boolean isUserLoggedIn = false;

    public boolean isUserLoggedIn() {
        return isUserLoggedIn;
    }

    public void setUserLoggedIn(boolean userLoggedIn) {
        isUserLoggedIn = userLoggedIn;
    }

    public String getLG_deviceID() {
        return LG_deviceID;
    }

    public void setLG_deviceID(String LG_deviceID) {
        this.LG_deviceID = LG_deviceID;
    }

    public String getLG_deviceType() {
        return LG_deviceType;
    }

    public void setLG_deviceType(String LG_deviceType) {
        this.LG_deviceType = LG_deviceType;
    }

    public String getLG_deviceAppVersion() {
        return LG_deviceAppVersion;
    }

    public void setLG_deviceAppVersion(String LG_deviceAppVersion) {
        this.LG_deviceAppVersion = LG_deviceAppVersion;
    }

    public String getLG_deviceApp() {
        return LG_deviceApp;
    }

    public void setLG_deviceApp(String LG_deviceApp) {
        this.LG_deviceApp = LG_deviceApp;
    }

    public String getLG_aid() {
        return LG_aid;
    }

    public void setLG_aid(String LG_aid) {
        this.LG_aid = LG_aid;
    }

    public String getLG_loyaltyLevelName() {
        return LG_loyaltyLevelName;
    }

    public void setLG_loyaltyLevelName(String LG_loyaltyLevelName) {
        this.LG_loyaltyLevelName = LG_loyaltyLevelName;
    }

    public String getLG_customerGroup() {
        return LG_customerGroup;
    }

    public void setLG_customerGroup(String LG_customerGroup) {
        this.LG_customerGroup = LG_customerGroup;
    }

    public String getLG_operator() {
        return LG_operator;
    }

    public void setLG_operator(String LG_operator) {
        this.LG_operator = LG_operator;
    }

    public String getLG_email() {
        return LG_email;
    }

    public void setLG_email(String LG_email) {
        this.LG_email = LG_email;
    }

    public String getLG_firstName() {
        return LG_firstName;
    }

    public void setLG_firstName(String LG_firstName) {
        this.LG_firstName = LG_firstName;
    }

    public String getLG_customerGroupTier() {
        return LG_customerGroupTier;
    }

    public void setLG_customerGroupTier(String LG_customerGroupTier) {
        this.LG_customerGroupTier = LG_customerGroupTier;
    }

    public String getLG_lastName() {
        return LG_lastName;
    }

    public void setLG_lastName(String LG_lastName) {
        this.LG_lastName = LG_lastName;
    }

    public String getLG_loyaltyLevel() {
        return LG_loyaltyLevel;
    }

    public void setLG_loyaltyLevel(String LG_loyaltyLevel) {
        this.LG_loyaltyLevel = LG_loyaltyLevel;
    }

    @Override
    public String toString() {
        // Prints each LG_ field as "name: value" on its own line in declaration order, with a
        // newline after the last one; unset fields print as "null". The logged-in flag is left
        // out. Because the email and name fields are included, the output carries personal details
        // wherever it is logged or shown.
        return "LG_deviceID: " + LG_deviceID + "\n" +
                "LG_deviceType: " + LG_deviceType + "\n" +
                "LG_deviceAppVersion: " + LG_deviceAppVersion + "\n" +
                "LG_deviceApp: " + LG_deviceApp + "\n" +
                "LG_aid: " + LG_aid + "\n" +
                "LG_loyaltyLevelName: " + LG_loyaltyLevelName + "\n" +
                "LG_customerGroup: " + LG_customerGroup + "\n" +
                "LG_operator: " + LG_operator + "\n" +
                "LG_email: " + LG_email + "\n" +
                "LG_firstName: " + LG_firstName + "\n" +
                "LG_customerGroupTier: " + LG_customerGroupTier + "\n" +
                "LG_lastName: " + LG_lastName + "\n" +
                "LG_loyaltyLevel: " + LG_loyaltyLevel + "\n";
    }

}
