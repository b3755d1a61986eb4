/*
 * Builds receipt records that identify appointments by copying the id, external id, calendar
 * external id and institution note from the client library's Appointment into a flat serializable
 * form.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.dto;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.common.dto.SerializableParameter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.val;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class AisAppointmentReceipt implements SerializableParameter {

    private String appointmentUid;
    /**
     * Jackson reads and writes this field under the lower-case name appointmentidais instead of
     * the Java property name.
     */
    @JsonProperty("appointmentidais")
    private String appointmentAisId;
    private String calendarId;
    private String institutionNote;

    /**
     * Maps each element in stream order into a new list. An empty source yields an empty list, and
     * a null source throws NullPointerException when stream() is called.
     */
    public static Collection<AisAppointmentReceipt> fromLifeAppointments(Collection<Appointment> source) {
        return source.stream().map(AisAppointmentReceipt::fromLifeAppointment).collect(Collectors.toList());
    }

    private static AisAppointmentReceipt fromLifeAppointment(Appointment source) {
        val result = new AisAppointmentReceipt();
        result.setAppointmentUid(source.getId());
        result.setAppointmentAisId(source.getExId());
        result.setCalendarId(source.getCalendarExId());
        result.setInstitutionNote(source.getInstitutionNote());
        return result;
    }

}
