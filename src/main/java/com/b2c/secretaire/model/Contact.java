package com.b2c.secretaire.model;

import android.provider.ContactsContract;

/**
 * One phone number of a contact. requestStatus, relation and refID describe the member link
 * of that number ("0" = not linked); saved tells whether the number is in the device contacts.
 */
public class Contact {

    public String name;
    public String contactNumber;
    public boolean isSelected = false;

    private String requestStatus = "0";
    private String relation;
    private String refID;
    private boolean saved = false;
    private int contactNumberType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

    public Contact(String name, String contactNumber) {
        this.name = name;
        this.contactNumber = contactNumber;
    }

    public String getName() {
        return name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRefID() {
        return refID;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * A ContactsContract.CommonDataKinds.Phone TYPE_* value.
     */
    public int getContactNumberType() {
        return contactNumberType;
    }

    public void setContactNumberType(int contactNumberType) {
        this.contactNumberType = contactNumberType;
    }
}
