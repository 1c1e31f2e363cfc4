package com.icbc.paysdk.model;

/**
 * A payment error handed to PayCallback.onErr.
 */
public class PayError {
}
