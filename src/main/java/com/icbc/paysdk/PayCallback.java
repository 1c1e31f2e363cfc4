/*
 * Callback contract with one method for a payment response and one for a payment error.
 */
package com.icbc.paysdk;

import com.icbc.paysdk.model.PayError;
import com.icbc.paysdk.model.PayResponse;

public interface PayCallback {
    void onResp(PayResponse response);

    void onErr(PayError errInfo);

}
