/*
 * Wraps the pay-order reply; its code and message come from ResponseData.
 */
package com.callaren.sdk.entity.response;

public class PayOrderResponse extends ResponseData {

    public PayOrderResponse(String response) {
        super(response);
    }
}
