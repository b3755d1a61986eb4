/*
 * Response listing receipts for created appointments under the JSON key "appointmentreceipt"; its
 * static factory builds them from client-library appointments.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointmentReceipt;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import lombok.Data;

@Data
public class CreateAppointmentsResponse {
    @JsonProperty("appointmentreceipt")
    private Collection<AisAppointmentReceipt> appointmentReceipts;

    /**
     * Conversion is left entirely to AisAppointmentReceipt.fromLifeAppointments, so the receipt
     * contents come from that method.
     */
    public static CreateAppointmentsResponse fromLifeAppointments(Collection<Appointment> appointments) {
        CreateAppointmentsResponse result = new CreateAppointmentsResponse();
        result.setAppointmentReceipts(AisAppointmentReceipt.fromLifeAppointments(appointments));
        return result;
    }
}
