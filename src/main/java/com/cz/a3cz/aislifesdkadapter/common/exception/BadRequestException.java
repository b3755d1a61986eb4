/*
 * Signals invalid client input. RestExceptionHandler answers it with HTTP 400 and the formatted
 * message.
 */
package com.cz.a3cz.aislifesdkadapter.common.exception;

public class BadRequestException extends AisLifeSdkAdapterException {

    public BadRequestException(String message, String... stringParameters) {
        super(message, stringParameters);
    }

    public BadRequestException(String message, Throwable cause, String... stringParameters) {
        super(message, cause, stringParameters);
    }

}
