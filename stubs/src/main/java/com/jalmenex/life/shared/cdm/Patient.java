/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.shared.cdm;

import lombok.Data;

@Data
public class Patient {

    private String cgmId;
    private String cgmNumber;
    private Person personalData;
}
