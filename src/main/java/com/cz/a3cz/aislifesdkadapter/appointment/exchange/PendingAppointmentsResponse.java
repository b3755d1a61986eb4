/*
 * Wraps a collection of AisAppointment objects that serializes under the JSON key
 * "appointmentrequest". The static factory hands the SDK Appointment collection to
 * AisAppointment.fromLifeAppointments and stores what it returns.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import lombok.Data;

@Data
public class PendingAppointmentsResponse {

    /**
     * The JSON key differs from the field name, so renaming the field leaves the wire format
     * unchanged.
     */
    @JsonProperty("appointmentrequest")
    private Collection<AisAppointment> appointments;

    public static PendingAppointmentsResponse fromLifeAppointments(Collection<Appointment> source) {
        var result = new PendingAppointmentsResponse();
        result.setAppointments(AisAppointment.fromLifeAppointments(source));
        return result;
    }
}
