/*
 * Wraps calls to the LIFE client's services, resolving each from the per-institution Shell that
 * ShellService holds. Every public call except login and logout goes through shell(institutionId).
 * Once the stored login has expired, shell(institutionId) revalidates the institution, and if the
 * check fails it logs the institution out and throws InvalidInstitutionException. An institution
 * is valid when the participant lookup succeeds and its activation state is not ENDED.
 * loginInstitution runs the same check on the given shell before logging in with a Base64-decoded
 * key. It does not register the shell with ShellService.
 */
package com.cz.a3cz.aislifesdkadapter.common.service;

import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.contract.dto.ActivationState;
import com.jalmenex.life.contract.dto.ParticipantType;
import com.jalmenex.life.security.dto.SsoTokenType;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Patient;
import com.cz.a3cz.aislifesdkadapter.common.exception.AisLifeSdkAdapterException;
import com.cz.a3cz.aislifesdkadapter.common.exception.InvalidInstitutionException;
import com.cz.a3cz.aislifesdkadapter.common.exception.UnauthorizedException;

import java.util.Base64;
import java.util.Collection;
import java.util.Collections;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LifeSdkService {

    private static final Logger logger = LoggerFactory.getLogger(LifeSdkService.class);

    /**
     * Owns the institution-to-shell map; every shell lookup, logout and expiry check here goes
     * through it.
     */
    @Autowired
    public ShellService shellService;

    /* Methods using Shell Service */

    public void loginInstitution(final Shell shell, final String institutionId, final String institutionKey) {

        // Validation runs before login, so it uses the shell's state at that point;
        // InvalidInstitutionException from a failed check is not caught below and leaves the
        // method as is.
        try {

            if (!validateInstitution(institutionId, shell)) {
                logger.warn("Institution with Institution ID {} is INVALID and could not be logged-in.", institutionId);
                throw new InvalidInstitutionException(institutionId);
            }

            // The key arrives as Base64 text and is decoded to raw bytes; malformed Base64 makes
            // the decoder throw IllegalArgumentException, which is not converted.
            shell.getLoginService().institutionLogin(institutionId, Base64.getDecoder().decode(institutionKey),
                    "SoftwareKey");

        } catch (NotAuthorizedException | AuthenticationException e) {
            // Both SDK authentication failures become UnauthorizedException, keeping the cause and
            // putting the institution ID in the message.
            throw new UnauthorizedException("Institution with ID %s could not be logged in", e, institutionId);
        }
    }

    public void logoutInstitution(final String institutionId) {
        // ShellService.logoutShell first calls getShell, so an ID without a logged-in shell throws
        // InstitutionNotLoggedInException instead of logging out.
        shellService.logoutShell(institutionId);
    }

    public String getLifeSdkVersion(final String institutionId) {
        return shell(institutionId).getVersion();
    }

    public String getLifeServerVersion(final String institutionId) {
        // Asks the server itself for its version through the app service, unlike
        // getLifeSdkVersion, which reads the local shell.
        return shell(institutionId).getAppService().getVersion();
    }

    public String getLifeServerUrl(final String institutionId) {
        return shell(institutionId).getServer();
    }

    public String getJwtToken(final String institutionId) {
        // reads the login state keys; the results are not used
        shell(institutionId).getLoginState().getPublicRC();
        shell(institutionId).getLoginState().getPrivateRC();
        shell(institutionId).getLoginState().getCredentialKey();

        // shell(institutionId) is resolved four times in this method; once one call revalidates
        // and refreshes the timestamp, the later calls skip validation. The lifetime argument is 5
        // * 60 = 300, and the last argument is passed as null.
        return shell(institutionId).getTokenService().createAuthToken(5 * 60, SsoTokenType.JWT, "rsa", null);
    }

    /* Appointments */
    public Appointment getAppointmentById(final String institutionId, final String appointmentId) {

        // Looks the ID up as a one-element collection and keeps the appointment whose ID equals
        // the requested one; returns null when the service returns none that matches.
        return getAppointmentsById(institutionId, Collections.singletonList(appointmentId)).stream()
                .filter(a -> a.getId().equals(appointmentId)).findFirst().orElse(null);
    }

    public Collection<Appointment> getAppointmentsById(final String institutionId, final Collection<String> appointmentIds) {

        return shell(institutionId).getAppointmentService().getAppointmentsById(appointmentIds);
    }

    public Collection<Appointment> getPendingAppointments(final String institutionId, final Collection<String> calendarIds) {

        return shell(institutionId).getAppointmentService().getPendingAppointments(calendarIds);
    }

    public Collection<Appointment> findAppointmentsByFilter(final AppointmentFilter appointmentFilter) {

        // The institution comes from the filter's first CGM UID; the results are requested with a
        // default ListPage.
        return shell(appointmentFilter).getAppointmentService().findAppointmentsByFilter(appointmentFilter, new ListPage());
    }

    public long countAppointmentsByFilter(final AppointmentFilter appointmentFilter) {

        return shell(appointmentFilter).getAppointmentService().countAppointmentsByFilter(appointmentFilter);
    }

    public Collection<Appointment> createAppointments(final String institutionId, final Collection<Appointment> appointments, final boolean notifyPatient) {

        // The two trailing true flags are passed on every call; only notifyPatient varies.
        return shell(institutionId).getAppointmentService().createAppointments(appointments, notifyPatient, true, true);
    }

    public Collection<Appointment> processAppointments(final String institutionId, final Collection<Appointment> appointments,
                                                       final AppointmentStatus appointmentStatus, final boolean skipNotification) {

        return shell(institutionId).getAppointmentService().processAppointments(appointments, appointmentStatus, skipNotification);
    }

    public Appointment adjustAppointment(final String institutionId, final Appointment appointment, final boolean skipNotification) {

        return shell(institutionId).getAppointmentService().adjustAppointmentPractice(appointment, skipNotification);
    }

    /* Patients */
    public Patient getPatient(final String institutionId, final String vxPatientUid) {

        // shell(institutionId) sits inside the try, so InvalidInstitutionException or
        // InstitutionNotLoggedInException is also wrapped as a generic fetch error.
        // ElementNotFoundException gets the not-found message, and both branches keep the cause
        // and its message.
        try {
            return shell(institutionId).getAccountService().getPatient(vxPatientUid);

        } catch (ElementNotFoundException e) {

            throw new AisLifeSdkAdapterException("LIFE Patient with ID %s for LIFE Institution with ID %s cannot be found. Original message: %s", e,
                    vxPatientUid, institutionId, e.getMessage());

        } catch (Exception e) {

            throw new AisLifeSdkAdapterException("Error occurred during fetch of LIFE Patient with ID %s for LIFE Institution with ID %s. Original message: %s", e,
                    vxPatientUid, institutionId, e.getMessage());
        }
    }

    /* Calendar */

    public Calendar getCalendar(final String institutionId, final String calendarExId) {

        Calendar calendar = shell(institutionId).getAppointmentConfigService().findCalendarByExId(calendarExId);

        // The lookup signals a missing calendar by returning null, which becomes an
        // AisLifeSdkAdapterException naming both IDs.
        if (calendar == null) {
            throw new AisLifeSdkAdapterException("LIFE Calendar with EXID %s does not exist for LIFE Institution with ID %s", calendarExId, institutionId);
        }

        return calendar;
    }

    /* LifeSdk service/util methods */

    public boolean isPatientIdentified(@NonNull final String institutionId, @NonNull final String patientId) {
        // Lombok's @NonNull makes a null argument throw NullPointerException before the shell is
        // resolved.
        return shell(institutionId).getInstitutionAdminService().isPatientIdentified(patientId);
    }

    public void setPatientIdentified(@NonNull final String institutionId, @NonNull final String patientId, final boolean identified) {
        shell(institutionId).getInstitutionAdminService().setPatientIdentified(patientId, identified);
    }

    public void grantInstitutionAccess(@NonNull final String institutionId, @NonNull final String patientId) {

        // Read and write access are granted and classification access is not; the two null
        // arguments to grantAccess are passed as they are.
        final boolean grantReadAccess = true;
        final boolean grantWriteAccess = true;
        final boolean grantClassificationAccess = false;

        shell(institutionId).getMedicalAccessControlService().grantAccess(patientId, null, null, grantReadAccess, grantWriteAccess, grantClassificationAccess);
    }

    /* Helper methods */

    private Shell shell(final AppointmentFilter appointmentFilter) {

        // Only a null UID collection is rejected; an empty one makes iterator().next() throw
        // NoSuchElementException. With several UIDs, only the first in iteration order selects the
        // shell.
        if (appointmentFilter.getCgmUids() == null) {
            throw new IllegalArgumentException("Institution ID in the filter cannot be null");
        }

        return shell(appointmentFilter.getCgmUids().iterator().next());
    }

    protected Shell shell(final String institutionId) {

        // Until the login expiry period passes, validateInstitutionLogin returns true without an
        // SDK call, and getShell still throws InstitutionNotLoggedInException for an unknown or
        // logged-out ID.
        if (validateInstitutionLogin(institutionId)) return shellService.getShell(institutionId);

        // On a failed check the shell is logged out, disposed and handed to removeShell, and
        // InvalidInstitutionException is thrown after that.
        logger.warn("Institution with Institution ID {} is INVALID and will be automatically logged-out.", institutionId);
        logoutInstitution(institutionId);
        logger.warn("Institution with Institution ID {} was logged-out.", institutionId);

        throw new InvalidInstitutionException(institutionId);
    }

    /**
     * isShellLoginExpired is false when no shell is stored, so an unknown ID passes here and fails
     * later in getShell.
     */
    private boolean validateInstitutionLogin(final String institutionId) {

        if (shellService.isShellLoginExpired(institutionId)) {

            logger.info("Started Institution login validation for Institution ID {}....", institutionId);
            // Validates against the stored shell, which getShell returns only while it reports
            // being logged in.
            final boolean validInstitutionLogin = validateInstitution(institutionId, shellService.getShell(institutionId));

            if (validInstitutionLogin) {
                // Only a successful check resets the validation time; after a failed one the
                // caller logs the institution out.
                shellService.refreshLastInstitutionLoginValidation(institutionId);
                logger.info("Finished Institution login validation for Institution ID {}: INSTITUTION IS VALID", institutionId);
                logger.info("Last Institution validation date and time was refreshed for Institution ID {}.", institutionId);

            } else logger.warn("Finished Institution login validation for Institution ID {}: INSTITUTION IS INVALID", institutionId);

            return validInstitutionLogin;

        } else return true;
    }

    private boolean validateInstitution(final String institutionId, final Shell shell) {

        // Both checks run before the && (no short-circuit), so the activation state is queried
        // even when the participant lookup failed, and each check logs its own outcome.
        final boolean institutionExists = validateInstitutionExistence(shell, institutionId);
        final boolean validActivationState = validateInstitutionActivationState(shell, institutionId);

        return institutionExists && validActivationState;
    }

    private boolean validateInstitutionActivationState(final Shell shell, final String institutionId) {

        try {
            final ActivationState activationState = shell.getAccountService().getActivationStateOfParticipant(institutionId,
                    ParticipantType.INSTITUTION);

            logger.info("Activation State of Institution for Institution ID {}: {}", institutionId, activationState);

            // Any state other than ENDED, including null, counts as valid.
            return !ActivationState.ENDED.equals(activationState);

        } catch (ElementNotFoundException e) {

            logger.warn("Validation of Activation State for Institution with Institution ID {} has thrown ElementNotFoundException.", institutionId);
            return false;

        } catch (Exception e) {

            // Errors other than not-found are not read as invalid; they propagate wrapped in
            // AisLifeSdkAdapterException instead of returning false.
            throw new AisLifeSdkAdapterException("Error occurred during validation of Activation State for Institution ID %s", e, institutionId);
        }
    }

    private boolean validateInstitutionExistence(final Shell shell, final String institutionId) {

        try {
            // The returned participant is ignored; any exception from the lookup counts as the
            // institution not existing.
            shell.getParticipantService().getParticipant(institutionId);
            return true;
        } catch (Exception e) {

            logger.warn("Existence validation of Institution with Institution ID {} has thrown {}.", institutionId, e.getClass().getSimpleName());
            return false;
        }
    }
}
