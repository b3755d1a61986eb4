package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentStatus;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.joda.time.LocalDate;

/**
 * Filter for the appointments of one practice (institution), optionally narrowed by
 * calendars, appointment ids, appointment status values and a date range
 * @see AppointmentFilter
 */
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class AppointmentsByFilterRequest {

    /**
     * Helper, contains the appointment statuses treated as pending
     */
    public static final Collection<AppointmentStatus> PENDING_APPOINTMENT_STATUSES = Arrays
            .asList(AppointmentStatus.REQUESTED, AppointmentStatus.CANCELLED, AppointmentStatus.WITHDRAWN,
                    AppointmentStatus.AUTO_ACCEPTED, AppointmentStatus.REMOTE_ACCEPTED,
                    AppointmentStatus.REMOTE_ADJUSTED, AppointmentStatus.REMOTE_REJECTED,
                    AppointmentStatus.ADJUSTED_REQUESTED, AppointmentStatus.ADJUSTED_CANCELLED);

    /**
     * CGM LIFE institution / practice unique identifier to filter appointments by
     */
    private String        institutionId;
    /**
     * Set of CGM LIFE calendar external unique identifiers (not IDs!) whose appointments are used to fill in the list
     */
    private Collection<String> calendarIds;
    /**
     * Set of appointment uids to filter by
     */
    private Collection<String> appointmentIds;
    /**
     * Used to filter the appointments list by AIS appointment ids
     */
    private Collection<String> appointmentAisIds;
    /**
     * An appointment will be returned only if it has one of these CGM LIFE statuses
     */
    private Collection<AppointmentStatus> lifeAppointmentStatuses;
    /**
     * Used to filter appointment by its date (start, inclusive)
     */
    private LocalDate dateFrom;
    /**
     * Used to filter appointment by its date (end, exclusive)
     */
    private LocalDate dateUntil;

    /**
     * Builds the CGM LIFE filter. The institution id is required and becomes the only entry of the
     * cgm uid set; the other criteria are passed through unchanged, nulls included.
     */
    public AppointmentFilter toLifeAppointmentFilter() {
        // Throws instead of building, so the returned filter always carries an institution.
        if (getInstitutionId() == null) {
            throw new IllegalArgumentException("Institution ID in the filter cannot be null");
        }
        AppointmentFilter filter = new AppointmentFilter();
        // Collections.singleton gives an immutable one-element set.
        filter.setCgmUids(Collections.singleton(getInstitutionId()));
        filter.setCalendarExIds(getCalendarIds());
        filter.setIds(getAppointmentIds());
        filter.setExIds(getAppointmentAisIds());
        filter.setStatus(getLifeAppointmentStatuses());
        // Half-open date range: dateFrom is inclusive and dateUntil exclusive. For example, a
        // range from day 1 until day 3 matches days 1 and 2.
        filter.setDateLaterThanOrEqual(getDateFrom());
        filter.setDateEarlierThan(getDateUntil());
        return filter;
    }
}
