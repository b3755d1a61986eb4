/*
 * Turns exceptions thrown by REST controllers into JSON error responses. Each typed handler picks
 * an HTTP status for one adapter exception, and the catch-all handler gives 500 to everything
 * else. All of them go through the private handleException, which logs the failure twice and wraps
 * the exception message in an AisLifeSdkAdapterError. Spring chooses the handler whose declared
 * exception type is closest to the thrown one, so the subclass handlers win over the Exception
 * handler.
 */
package com.cz.a3cz.aislifesdkadapter.common.config;

import com.cz.a3cz.aislifesdkadapter.common.dto.AisLifeSdkAdapterError;
import com.cz.a3cz.aislifesdkadapter.common.exception.BadRequestException;
import com.cz.a3cz.aislifesdkadapter.common.exception.InstitutionNotLoggedInException;
import com.cz.a3cz.aislifesdkadapter.common.exception.InvalidInstitutionException;
import com.cz.a3cz.aislifesdkadapter.common.exception.UnauthorizedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class RestExceptionHandler extends ResponseEntityExceptionHandler {

    /**
     * Logs one summary line per failure with status, message, cause and class name. It has no
     * stack trace, so it can be filtered or routed on its own.
     */
    private static final Logger errorInfoLogger = LoggerFactory.getLogger("rest-exception-error-info");
    /**
     * Logs the same failure with the full stack trace, under a separate logger name.
     */
    private static final Logger exceptionLogger = LoggerFactory.getLogger("rest-exception");

    @ExceptionHandler(InstitutionNotLoggedInException.class)
    public ResponseEntity<Object> handleInstitutionNotLoggedInException(InstitutionNotLoggedInException e) {
        // A logged-out institution is reported as 511 rather than 401, so clients can tell it
        // apart from a credential failure.
        return handleException(HttpStatus.NETWORK_AUTHENTICATION_REQUIRED, e);
    }
    @ExceptionHandler(UnauthorizedException.class)
    public ResponseEntity<Object> handleUnauthorizedException(UnauthorizedException e) {
        return handleException(HttpStatus.UNAUTHORIZED, e);
    }

    @ExceptionHandler(InvalidInstitutionException.class)
    public ResponseEntity<Object> handleInvalidInstitutionException(InvalidInstitutionException e) {
        // An invalid institution is reported as 410.
        return handleException(HttpStatus.GONE, e);
    }

    @ExceptionHandler(BadRequestException.class)
    public ResponseEntity<Object> handleBadRequestException(BadRequestException e) {
        return handleException(HttpStatus.BAD_REQUEST, e);
    }

    /**
     * Fallback for any exception that no more specific handler matches.
     */
    @ExceptionHandler({Exception.class,
        RuntimeException.class})
    public ResponseEntity<Object> handleException(Exception e) {
        return handleException(HttpStatus.INTERNAL_SERVER_ERROR, e);
    }

    private ResponseEntity<Object> handleException(HttpStatus status, Throwable throwable) {
        errorInfoLogger.error("Error during REST API call. Code: {}. Message: {}. Cause: {}. Exception: {}",
            status,
            throwable.getMessage(),
            throwable.getCause(),
            throwable.getClass().getCanonicalName());

        exceptionLogger.error("Error during REST API call", throwable);

        // The same status goes into both the error body and the response. The body carries the raw
        // exception message, which may be null.
        return new ResponseEntity<>(new AisLifeSdkAdapterError(status, throwable.getMessage()), status);
    }
}
