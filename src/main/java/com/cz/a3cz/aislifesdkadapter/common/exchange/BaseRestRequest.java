/*
 * Request body base class that carries the institution ID, read from and written to JSON under the
 * vxinstitutionuid key.
 */
package com.cz.a3cz.aislifesdkadapter.common.exchange;

import com.cz.a3cz.aislifesdkadapter.common.dto.SerializableParameter;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class BaseRestRequest implements SerializableParameter  {
    @JsonProperty("vxinstitutionuid")
    private String institutionId;
}
