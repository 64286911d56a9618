/*
 * Wraps the activation reply; all parsing is inherited from ResponseData.
 */
package com.callaren.sdk.entity.response;

public class ActivateResponse extends ResponseData {

    public ActivateResponse(String response) {
        super(response);
    }
}
