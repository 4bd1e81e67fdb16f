package com.cydara.api;

/**
 * Stand-in for the Yoosee cloud account SDK (not available here): picks the account server for a language. The Yoosee cloud is not reachable from here,
 * so no server is offered and next() gives null (requests then report HTTP_NO_SERVICE).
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
        return null;
    }
}
