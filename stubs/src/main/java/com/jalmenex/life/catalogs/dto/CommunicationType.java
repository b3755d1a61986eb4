/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.catalogs.dto;

import lombok.Data;

@Data
public class CommunicationType {

    private String code;
}
