/*
 * Request body that carries one adjusted appointment, read from the JSON key "appointment", plus
 * the inherited notification flag.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class AdjustAppointmentRequest extends BaseAppointmentRequest {
    @JsonProperty("appointment")
    private AisAppointment adjustedAppointment;
}
