package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.common.exchange.BaseRestRequest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import lombok.Data;

@Data
public class AppointmentsByIdsRequest extends BaseRestRequest {
    /**
     * Bound to the JSON key "appointmentuids" for reading and writing.
     */
    @JsonProperty("appointmentuids")
    private Collection<String> appointmentIds;
}
