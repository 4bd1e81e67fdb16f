package com.cydara.subscriber;

import com.cydara.entity.HttpResult;

import rx.functions.Func1;

/**
 * Stand-in for the Yoosee cloud account SDK (not available here): passes a reply on, or fails with its error code when the reply is empty.
 * The request kind (0 plain, 1 login, 2 logout) is kept as the SDK does.
 */
public class ResultChecker<T> implements Func1<T, T> {

    /** A reply that carries no result. */
    public static class ApiException extends RuntimeException {
        private final String errorCode;

        public ApiException(String errorCode) {
            super("error_code " + errorCode);
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }

    private final int requestKind;

    public ResultChecker(int requestKind) {
        this.requestKind = requestKind;
    }

    @Override
    public T call(T result) {
        if (result == null) {
            throw new ApiException("999");
        }
        if (result instanceof HttpResult && ((HttpResult) result).getError_code() == null) {
            throw new ApiException("999");
        }
        return result;
    }
}
