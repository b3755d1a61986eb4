/*
 * Base unchecked exception for the adapter. It builds its message with String.format from a
 * template and string arguments.
 */
package com.cz.a3cz.aislifesdkadapter.common.exception;

public class AisLifeSdkAdapterException extends RuntimeException {

    public AisLifeSdkAdapterException(String message, String... stringParameters) {
        // A template with %s and no arguments throws MissingFormatArgumentException. A literal
        // percent sign must be written as %%.
        super(String.format(message, stringParameters));
    }

    public AisLifeSdkAdapterException(String message, Throwable cause, String... stringParameters) {
        super(String.format(message, stringParameters), cause);
    }

}
