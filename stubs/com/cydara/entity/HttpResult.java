package com.cydara.entity;

/** Stand-in for the Yoosee cloud account SDK (not available here): common reply of the account API, error_code "0" on success. */
public class HttpResult {
    private String error_code;
    private String error;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
