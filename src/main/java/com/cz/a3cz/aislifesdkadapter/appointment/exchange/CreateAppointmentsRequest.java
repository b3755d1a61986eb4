/*
 * Request body for creating several appointments at once; the list is read from the singular JSON
 * key "appointment".
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import lombok.Data;

@Data
public class CreateAppointmentsRequest extends BaseAppointmentRequest {
    @JsonProperty("appointment")
    private Collection<AisAppointment> appointments;
}
