/*
 * Converts appointments between the AIS form in this class and the LIFE SDK Appointment in both
 * directions, one at a time or for a whole collection. AIS carries a start clock time and an end
 * clock time as strings. LIFE carries a start offset and a duration in minutes, so each direction
 * converts between the two. Inbound conversion goes through toLifeAppointment, which
 * adjustByAisAppointment also uses to build a full LIFE object before copying only its non-null
 * fields. Outbound conversion uses fromLifeAppointment, which derives time and until from the
 * minute offset and duration.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.dto;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.common.dto.SerializableParameter;
import com.cz.a3cz.aislifesdkadapter.common.util.Converters;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.val;

import org.joda.time.LocalTime;

/**
 * AIS side of an appointment: date "yyyyMMdd", time and until "HHmmss", status as the LIFE
 * status name.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class AisAppointment implements SerializableParameter {

    /**
     * LIFE appointment ID, copied to and from Appointment.id.
     */
    private String uid;
    /**
     * AIS-side identifier, carried in LIFE as the appointment's external ID.
     */
    @JsonProperty("appointmentidais")
    private String appointmentAisId;
    /**
     * External ID of the LIFE calendar the appointment belongs to.
     */
    private String calendarId;
    private String date;
    private String time;
    private String until;
    private String status;
    private String institutionNote;
    private AisPatient patient;

    /**
     * A null collection maps to an empty list.
     */
    public static Collection<AisAppointment> fromLifeAppointments(Collection<Appointment> source) {
        if (source == null) {
            return Collections.emptyList();
        }
        return source.stream().map(AisAppointment::fromLifeAppointment).collect(Collectors.toList());
    }

    public static Collection<Appointment> toLifeAppointments(Collection<AisAppointment> source) {
        return source.stream().map(AisAppointment::toLifeAppointment).collect(Collectors.toList());
    }

    /**
     * Overwrites only the fields that the AIS appointment sets; the others keep their LIFE values.
     */
    public static void adjustByAisAppointment(Appointment target, AisAppointment source) {
        // Converts the whole source first, so each field goes through the same converters as a
        // create, then copies field by field. The LIFE id is never copied, so the target keeps its
        // own identity.
        val adjusted = toLifeAppointment(source);
        Optional.ofNullable(adjusted.getExId()).ifPresent(target::setExId);
        Optional.ofNullable(adjusted.getCalendarExId()).ifPresent(target::setCalendarExId);
        Optional.ofNullable(adjusted.getDate()).ifPresent(target::setDate);
        Optional.ofNullable(adjusted.getTimeOffset()).ifPresent(target::setTimeOffset);
        Optional.ofNullable(adjusted.getDuration()).ifPresent(target::setDuration);
        Optional.ofNullable(adjusted.getStatus()).ifPresent(target::setStatus);
        Optional.ofNullable(adjusted.getInstitutionNote()).ifPresent(target::setInstitutionNote);
        Optional.ofNullable(adjusted.getPatient()).ifPresent(target::setPatient);
    }

    private static Appointment toLifeAppointment(AisAppointment source) {
        val result = new Appointment();
        result.setId(source.getUid());
        result.setExId(source.getAppointmentAisId());
        result.setCalendarExId(source.getCalendarId());
        result.setDate(Converters.aisDateToLocalDate(source.getDate()));
        result.setTimeOffset(Converters.aisTimeToLifeTimeOffset(source.getTime()));
        result.setDuration(Converters.aisTimeAndUntilToLifeDuration(source.getTime(), source.getUntil()));
        result.setStatus(Converters.aisAppointmentStatusToLifeStatus(source.getStatus()));
        result.setInstitutionNote(source.getInstitutionNote());
        result.setPatient(AisPatient.toLifePatient(source.getPatient()));
        return result;
    }

    /**
     * Turns the LIFE minute offset and duration into AIS clock strings, for example offset 570 and
     * duration 30 give time 09:30 and until 10:00.
     */
    private static AisAppointment fromLifeAppointment(Appointment source) {
        val result = new AisAppointment();
        result.setUid(source.getId());
        result.setAppointmentAisId(source.getExId());
        result.setCalendarId(source.getCalendarExId());
        result.setDate(Converters.localDateToAisDate(source.getDate()));
        if (source.getTimeOffset() != null) {
            // Joda LocalTime.plusMinutes wraps at midnight, so an offset of 1500 would give 01:00.
            result.setTime(Converters.localTimeToAisTime(LocalTime.MIDNIGHT.plusMinutes(source.getTimeOffset())));
            // until is set only when both offset and duration exist, and is computed as offset
            // plus duration from midnight, for example 570 + 30 = 600 minutes, which is 10:00.
            if (source.getDuration() != null) {
                result.setUntil(Converters.localTimeToAisTime(
                        LocalTime.MIDNIGHT.plusMinutes(source.getTimeOffset() + source.getDuration())));
            }
        }
        // The status is written as the enum constant name, which is the form AIS sends back in.
        result.setStatus(source.getStatus() == null ? null : source.getStatus().name());
        result.setInstitutionNote(source.getInstitutionNote());
        result.setPatient(AisPatient.fromLifePatient(source.getPatient()));
        return result;
    }
}
