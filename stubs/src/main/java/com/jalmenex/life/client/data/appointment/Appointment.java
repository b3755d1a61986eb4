/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.client.data.appointment;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.shared.cdm.Patient;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import lombok.Data;

import org.joda.time.LocalDate;

@Data
public class Appointment {

    private String id;
    private String exId;
    private String calendarExId;
    @JsonSerialize(using = ToStringSerializer.class)
    private LocalDate date;
    /**
     * Start, in minutes of the day.
     */
    private Integer timeOffset;
    /**
     * Length, in minutes.
     */
    private Integer duration;
    private AppointmentStatus status;
    private String institutionNote;
    private Patient patient;
}
