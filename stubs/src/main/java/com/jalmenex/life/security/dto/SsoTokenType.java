/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.security.dto;

public enum SsoTokenType {
    JWT
}
