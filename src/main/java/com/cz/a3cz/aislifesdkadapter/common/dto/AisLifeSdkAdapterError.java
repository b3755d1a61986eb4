package com.cz.a3cz.aislifesdkadapter.common.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * JSON body of every error answer, built by RestExceptionHandler.
 */
@Getter
@AllArgsConstructor
public class AisLifeSdkAdapterError {

    private HttpStatus status;
    private String message;
}
