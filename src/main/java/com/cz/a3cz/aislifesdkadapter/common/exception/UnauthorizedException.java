/*
 * Mapped to HTTP 401. Its only constructor requires a cause, which the handler logs.
 */
package com.cz.a3cz.aislifesdkadapter.common.exception;

public class UnauthorizedException extends AisLifeSdkAdapterException {

    public UnauthorizedException(String message, Throwable cause, String... stringParameters) {
        super(message, cause, stringParameters);
    }

}
