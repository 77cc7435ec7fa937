package com.selvovia.android.api;

import java.io.Serializable;

/**
 * Base of every parsed answer. It also keeps the raw JSON it was parsed from.
 */
public class JsonResult implements Serializable {

    /**
     * Null until JsonRequestTask stores the response.
     */
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
