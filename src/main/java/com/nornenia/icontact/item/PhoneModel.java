/*
 * Holds one phone number and its type label as public fields, with getters and setters that read
 * and write them directly.
 */
package com.nornenia.icontact.item;

public class PhoneModel {

    public String callNumber, callType;
    public String getCallNumber() {
        return callNumber;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
