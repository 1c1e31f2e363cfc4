/*
 * Carries the owner's name and phone; the class only reads them, through two getters.
 */
package com.velvara.property.entities;

/** Owner of a house. */
public class OwnerResponse {

    private String ownername;
    private String ownerphone;

    public String getOwnername() {
        return ownername;
    }

    public String getOwnerphone() {
        return ownerphone;
    }
}
