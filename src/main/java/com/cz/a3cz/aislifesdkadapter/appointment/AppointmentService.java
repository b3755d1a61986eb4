/*
 * Maps adapter requests onto LIFE appointment operations in LifeSdkService. These cover lookups by
 * LIFE ID or AIS external ID, searches and counts of pending appointments, creation, accept/reject
 * and adjustment. Filter-based methods build an AppointmentsByFilterRequest and turn it into a
 * LIFE AppointmentFilter. Creation first validates calendars and amends patient data. It then
 * looks up, by AIS ID, any appointment the create call did not return, so appointments LIFE stored
 * despite a failed call are still reported. Accept and reject share processAppointments, which
 * copies institution notes from the receipts onto the fetched appointments before changing their
 * status.
 */
package com.cz.a3cz.aislifesdkadapter.appointment;

import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.shared.cdm.Patient;
import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;
import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointmentReceipt;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.AppointmentsByFilterRequest;
import com.cz.a3cz.aislifesdkadapter.common.exception.AisLifeSdkAdapterException;
import com.cz.a3cz.aislifesdkadapter.common.exception.BadRequestException;
import com.cz.a3cz.aislifesdkadapter.common.service.LifeSdkService;
import com.cz.a3cz.aislifesdkadapter.common.util.Converters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppointmentService {

    private static Logger logger = LoggerFactory.getLogger(AppointmentService.class);

    @Autowired
    public LifeSdkService lifeSdkService;

    /**
     * Wraps the ID in a singleton list and takes the first appointment returned. An empty result
     * becomes an AisLifeSdkAdapterException naming the ID.
     */
    public Appointment getAppointmentById(
            String institutionId,
            String appointmentId
    ) {
        return getAppointmentsById(institutionId, Collections.singletonList(appointmentId))
                .stream()
                .findFirst()
                .orElseThrow(() -> new AisLifeSdkAdapterException(
                        "LIFE Appointment with ID %s does not exist", appointmentId)
                );
    }

    public Collection<Appointment> getAppointmentsById(
            String institutionId,
            Collection<String> appointmentIds
    ) {
        return lifeSdkService.getAppointmentsById(institutionId, appointmentIds);
    }

    /**
     * Searches by AIS external ID, the exId on Appointment, rather than by LIFE ID. The builder is
     * given only the institution and the AIS IDs.
     */
    public Collection<Appointment> getAppointmentsByAisId(
            String institutionId,
            Collection<String> appointmentAisIds
    ) {
        return findAppointmentsByFilter(AppointmentsByFilterRequest.builder()
                .institutionId(institutionId)
                .appointmentAisIds(appointmentAisIds)
                .build()
                .toLifeAppointmentFilter());
    }

    public Collection<Appointment> findAppointmentsByFilter(
            AppointmentFilter appointmentFilter
    ) {
        return lifeSdkService.findAppointmentsByFilter(appointmentFilter);
    }

    /**
     * Pending means one of AppointmentsByFilterRequest.PENDING_APPOINTMENT_STATUSES and dated from
     * today onward. "Today" comes from Joda LocalDate.now() in the JVM's default time zone.
     */
    public Collection<Appointment> getPendingAppointments(
            String institutionId,
            Collection<String> calendarIds
    ) {
        return findAppointmentsByFilter(AppointmentsByFilterRequest.builder()
                .institutionId(institutionId)
                .calendarIds(calendarIds)
                .lifeAppointmentStatuses(AppointmentsByFilterRequest.PENDING_APPOINTMENT_STATUSES)
                .dateFrom(LocalDate.now())
                .build()
                .toLifeAppointmentFilter());
    }

    /**
     * Builds the same filter as getPendingAppointments but asks LifeSdkService for a count only.
     * The two filters must change together, or the count and the list will disagree.
     */
    public long getPendingAppointmentsCount(
            String institutionId,
            Collection<String> calendarIds
    ) {
        return lifeSdkService.countAppointmentsByFilter(AppointmentsByFilterRequest.builder()
                .institutionId(institutionId)
                .calendarIds(calendarIds)
                .lifeAppointmentStatuses(AppointmentsByFilterRequest.PENDING_APPOINTMENT_STATUSES)
                .dateFrom(LocalDate.now())
                .build()
                .toLifeAppointmentFilter());
    }

    /**
     * Validation and amendment run before anything is sent to LIFE and can throw first.
     * amendPatientPersonalData changes the caller's Appointment objects in place. skipNotification
     * is negated because LifeSdkService.createAppointments takes a notify flag instead.
     */
    public Collection<Appointment> createAppointments(
            String institutionId,
            Collection<Appointment> appointments,
            boolean skipNotification
    ) {

        validateCalendars(institutionId, appointments);
        amendPatientPersonalData(institutionId, appointments);

        // 1) try create via API
        Collection<Appointment> createdAppointments = new ArrayList<>();
        // Collects exIds of input appointments that are missing from the create result; they drive
        // the recovery lookup below.
        Collection<String> failedAppointmentAisIds = new ArrayList<>();
        try {
            // Any exception is caught here and leaves createdAppointments empty. In that case
            // every input appointment counts as failed and is searched for in LIFE.
            createdAppointments = lifeSdkService.createAppointments(institutionId, appointments, !skipNotification);
        } catch (Exception e) {
            // 1a) API failed -> log the error, missing appointments are recovered from LIFE below
            logger.warn("Appointment failed to be created with error. Appointment will be attempted to be recovered from LIFE. Original message: " + e.getMessage(), e);
        }

        // 1b) collect AIS IDs of appointments that were not created
        Collection<String> createdAppointmentAisIds = createdAppointments.stream()
                .map(Appointment::getExId)
                .collect(Collectors.toList());

        // Matching is by exId. For example, inputs A, B, C and a create result holding A and C
        // leave the failed list as [B]. A duplicated input exId that was not created is added once
        // per occurrence.
        appointments.stream()
                .map(Appointment::getExId)
                .filter(exId -> !createdAppointmentAisIds.contains(exId))
                .forEach(failedAppointmentAisIds::add);

        // Returns early only when every input exId appears among the created appointments.
        if (failedAppointmentAisIds.isEmpty()) {
            logger.info("Appointments created successfully, total: {}, {}",
                    createdAppointmentAisIds.size(),
                    createdAppointmentAisIds
            );
            return createdAppointments;
        }
        logger.warn("Create appointment failed for AIS IDs {}. Trying to recover those appointments from LIFE....",
                failedAppointmentAisIds
        );

        // 2) try retrieve if failed by error
        Collection<Appointment> fetchedAppointments = getAppointmentsByAisId(institutionId, failedAppointmentAisIds);

        // 3) log recovery attempt
        if (fetchedAppointments.isEmpty()) {
            // An empty recovery is only logged, not thrown. The caller then receives fewer
            // appointments than it sent.
            logger.warn("No appointment was recovered.");
        }
        fetchedAppointments.forEach(a -> logger.warn("Appointment was recovered: ID {}, AIS ID {}.", a.getId(), a.getExId()));

        // 4) return all retrieved Appointments
        return Stream.concat(
                createdAppointments.stream(),
                fetchedAppointments.stream()
        ).collect(Collectors.toList());
    }

    public void acceptAppointments(
            String institutionId,
            Collection<AisAppointmentReceipt> aisAppointmentReceipts,
            boolean skipNotification
    ) {
        // Sets status ACCEPTED; the appointments returned by processAppointments are discarded.
        processAppointments(institutionId, aisAppointmentReceipts, AppointmentStatus.ACCEPTED, skipNotification);
    }

    public void rejectAppointments(
            String institutionId,
            Collection<AisAppointmentReceipt> aisAppointmentReceipts,
            boolean skipNotification
    ) {
        // Same flow as accept but with status REJECTED; the result is likewise discarded.
        processAppointments(institutionId, aisAppointmentReceipts, AppointmentStatus.REJECTED, skipNotification);
    }

    /**
     * Receipts are keyed by appointment UID. Collectors.toMap throws IllegalStateException if two
     * receipts share a UID, so a batch must name each appointment once.
     */
    private Collection<Appointment> processAppointments(
            String institutionId,
            Collection<AisAppointmentReceipt> aisAppointmentReceipts,
            AppointmentStatus appointmentStatus,
            boolean skipNotification
    ) {
        Objects.requireNonNull(institutionId, "Parameter institutionId cannot be null");
        Objects.requireNonNull(aisAppointmentReceipts, "Parameter aisAppointmentReceipts cannot be null");
        Objects.requireNonNull(appointmentStatus, "Parameter appointmentStatus cannot be null");

        // 1) get Appointments to process
        Map<String, AisAppointmentReceipt> aisAppointmentReceiptMappedByUid = aisAppointmentReceipts.stream()
                .collect(Collectors.toMap(AisAppointmentReceipt::getAppointmentUid, Function.identity()));
        Collection<String> appointmentUids = aisAppointmentReceiptMappedByUid.keySet();
        // The map's key set is passed straight to LIFE as the list of IDs to fetch.
        Collection<Appointment> appointmentsToProcess = lifeSdkService.getAppointmentsById(institutionId, appointmentUids);

        // The filter ensures only appointments whose ID was requested receive a note, so the map
        // lookup always finds a receipt. A receipt with a null note clears the appointment's note.
        appointmentsToProcess.stream()
                .filter(a -> appointmentUids.contains(a.getId()))
                .forEach(a -> a.setInstitutionNote(aisAppointmentReceiptMappedByUid.get(a.getId()).getInstitutionNote()));

        // Runs after the notes are copied and throws only when LIFE found none of the IDs. A
        // partly found batch goes on with just the appointments returned.
        if (appointmentsToProcess.isEmpty()) {
            throw new AisLifeSdkAdapterException("No Appointments found for Appointment IDs: %s", aisAppointmentReceipts.toString());
        }

        // 2) process Appointments
        return lifeSdkService.processAppointments(institutionId, appointmentsToProcess, appointmentStatus, skipNotification);
    }

    /**
     * Fetches the current LIFE appointment by UID and lets AisAppointment.adjustByAisAppointment
     * change it in place. It then sends the whole modified appointment back to LIFE. An unknown
     * UID throws from getAppointmentById before anything is changed.
     */
    public Appointment adjustAppointment(
            String institutionId,
            AisAppointment aisAppointment,
            boolean skipNotification
    ) {
        Objects.requireNonNull(aisAppointment, "Parameter aisAppointment cannot be null");
        Objects.requireNonNull(aisAppointment.getUid(), "UID of parameter aisAppointment cannot be null");

        Appointment appointment = getAppointmentById(institutionId, aisAppointment.getUid());
        AisAppointment.adjustByAisAppointment(appointment, aisAppointment);

        return lifeSdkService.adjustAppointment(institutionId, appointment, skipNotification);
    }

    /**
     * Checks each distinct calendar exId once; for example, appointments on calendars X, X and Y
     * cause two getCalendar calls.
     */
    private void validateCalendars(String institutionId, Collection<Appointment> appointments) {
        Collection<String> calendarExIds = appointments.stream()
                .map(Appointment::getCalendarExId)
                .distinct()
                .collect(Collectors.toList());

        Collection<String> notFoundCalendars = new ArrayList<>();
        for (String exId : calendarExIds) {
            try {
                lifeSdkService.getCalendar(institutionId, exId);
            } catch (AisLifeSdkAdapterException e) {
                notFoundCalendars.add(exId);
            } catch (Exception e) {
                // any other failure is re-thrown wrapped as AisLifeSdkAdapterException
                throw new AisLifeSdkAdapterException("Error occurred during fetching of LIFE Calendar with EXID %s for LIFE Institution with ID %s",
                        e,
                        exId,
                        institutionId
                );
            }
        }

        // Fails the whole create with one BadRequestException when any calendar is missing, before
        // any appointment is sent.
        if (!notFoundCalendars.isEmpty()) {
            throw new BadRequestException("LIFE Calendars with EXIDs %s do not exist for LIFE Institution with ID %s",
                    notFoundCalendars.toString(),
                    institutionId);
        }
    }

    /**
     * Touches only appointments whose patient carries a CGM ID. The patient's personal data is
     * replaced with that of the LIFE patient fetched by that ID, overwriting what the request
     * supplied. A failing patient lookup propagates and aborts the create.
     */
    private void amendPatientPersonalData(String institutionId, Collection<Appointment> appointments) {
        for (Appointment a : appointments) {
            if (a.getPatient() != null && a.getPatient().getCgmId() != null) {
                Patient sourcePatient = lifeSdkService.getPatient(institutionId, a.getPatient().getCgmId());
                a.getPatient().setPersonalData(sourcePatient.getPersonalData());
                logger.info(String.format("Patient info amended for Appointment %s: %s", a.getId(), Converters.objectToJson(sourcePatient)));
            }
        }
    }

}
