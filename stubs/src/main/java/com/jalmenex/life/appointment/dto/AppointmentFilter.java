/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.appointment.dto;

import java.util.Collection;

import lombok.Data;

import org.joda.time.LocalDate;

/**
 * Each criterion that is not null narrows the appointments found.
 */
@Data
public class AppointmentFilter {

    private Collection<String> cgmUids;
    private Collection<String> calendarExIds;
    private Collection<String> ids;
    private Collection<String> exIds;
    private Collection<AppointmentStatus> status;
    private LocalDate dateLaterThanOrEqual;
    private LocalDate dateEarlierThan;
}
