package com.icbc.paysdk.model;

/**
 * A payment response handed to PayCallback.onResp.
 */
public class PayResponse {
}
