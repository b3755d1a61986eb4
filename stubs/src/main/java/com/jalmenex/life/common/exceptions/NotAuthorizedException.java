/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.common.exceptions;

public class NotAuthorizedException extends RuntimeException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
