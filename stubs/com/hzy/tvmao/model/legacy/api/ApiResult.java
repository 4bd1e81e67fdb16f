package com.hzy.tvmao.model.legacy.api;

/** Stand-in for the Kookong (tvmao) IR code library: the result of a call to the library's web service. */
public class ApiResult<T> {
    public int code;
    public String message;
    public T data;
    public byte[] rawData;

    public ApiResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
