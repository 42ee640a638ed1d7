/*
 * Serializable holder for one phone number, its type, and two lists of email addresses and email
 * types. Values are set through the constructor or setters and stored and returned as the same
 * references, so later changes to a list passed in or got back show in the model.
 */
package com.nornenia.icontact.item;

import java.io.Serializable;
import java.util.ArrayList;

public final class PhoneNumberModel implements Serializable {
    private ArrayList<String> emailAddress;
    private ArrayList<String> emailAddressType;
    private String phNumber;
    private String phNumberType;


    public final ArrayList<String> getEmailAddress() {
        return this.emailAddress;
    }

    public final ArrayList<String> getEmailAddressType() {
        return this.emailAddressType;
    }

    public final String getPhNumber() {
        return this.phNumber;
    }

    public final String getPhNumberType() {
        return this.phNumberType;
    }

    public final void setEmailAddress(ArrayList<String> emailAddress) {
        this.emailAddress = emailAddress;
    }

    public final void setEmailAddressType(ArrayList<String> emailAddressType) {
        this.emailAddressType = emailAddressType;
    }

    public final void setPhNumber(String phNumber) {
        this.phNumber = phNumber;
    }

    public final void setPhNumberType(String phNumberType) {
        this.phNumberType = phNumberType;
    }

    /**
     * Stores the four arguments exactly as given, with no checks, so null values are accepted and
     * kept.
     */
    public PhoneNumberModel(String phNumber, String phNumberType, ArrayList<String> emailAddress, ArrayList<String> emailAddressType) {
        this.phNumber = phNumber;
        this.phNumberType = phNumberType;
        this.emailAddress = emailAddress;
        this.emailAddressType = emailAddressType;
    }
}
