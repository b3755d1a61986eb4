/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.catalogs.dto.CommunicationType;

import lombok.Data;

@Data
public class Telecom {

    private CommunicationType type;
    private String telecomData;
}
