/*
 * Raised with an institution ID and mapped to HTTP 410 by RestExceptionHandler.
 */
package com.cz.a3cz.aislifesdkadapter.common.exception;

public class InvalidInstitutionException extends AisLifeSdkAdapterException {

    public InvalidInstitutionException(String institutionId) {
        super("Institution with Institution ID %s is invalid.", institutionId);
    }
}
