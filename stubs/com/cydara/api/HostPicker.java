package com.cydara.api;

/**
 * Stand-in for the Yoosee cloud account SDK (not available here): picks the account server for a
 * language. The account service is stood in by the cloud stand-in under /yoosee/, reached where the
 * system property api.baseUrl points; without it no server is offered and next() gives null
 * (requests then report HTTP_NO_SERVICE).
 */
public class HostPicker {
    private final int function;
    private final String language;

    public HostPicker(int function, String language) {
        this.function = function;
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String next() {
        String base = System.getProperty("api.baseUrl");
        if (base == null || base.isEmpty()) {
            return null;
        }
        return (base.endsWith("/") ? base : base + "/") + "yoosee/";
    }
}
