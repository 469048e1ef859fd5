// Stand-in for the contact picker's model (com.awen.contact, not served on Maven Central): only the members the app calls.
package com.awen.contact.model;

import java.io.Serializable;

public class ContactsInfo implements Serializable {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
