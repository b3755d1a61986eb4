/*
 * Raised with an institution ID and mapped to HTTP 511 by RestExceptionHandler.
 */
package com.cz.a3cz.aislifesdkadapter.common.exception;

public class InstitutionNotLoggedInException extends AisLifeSdkAdapterException {

    public InstitutionNotLoggedInException(String institutionId) {
        super("No institution logged-in for institution ID: %s", institutionId);
    }

}
