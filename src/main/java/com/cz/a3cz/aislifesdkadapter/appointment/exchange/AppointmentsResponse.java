/*
 * Response holding appointments in AIS form, built by converting a collection of client-library
 * Appointment objects.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;

import java.util.Collection;

import lombok.Data;

@Data
public class AppointmentsResponse {
    private Collection<AisAppointment> appointments;

    /**
     * Hands the whole collection to AisAppointment.fromLifeAppointments and only wraps its result,
     * so null or empty input is handled there.
     */
    public static AppointmentsResponse fromLifeAppointments(Collection<Appointment> collection) {
        AppointmentsResponse result = new AppointmentsResponse();
        result.setAppointments(AisAppointment.fromLifeAppointments(collection));
        return result;
    }
}
