/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.contract.dto.ActivationState;
import com.jalmenex.life.contract.dto.ParticipantType;
import com.jalmenex.life.security.dto.SsoTokenType;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * A client of the LIFE server at getServer(), logged in as at most one institution. Its services
 * work on the in-memory LifeServer for that address; notifications to patients are not sent.
 */
public class Shell {

    /**
     * The stand-in's own version, answered as the LIFE SDK's version.
     */
    public static final String VERSION = "life-sdk-stand-in-1.0";

    @Getter
    @Setter
    private String server;
    private String participantId;

    public void setAppId(String applicationId, String version, String platform) {
        // the in-memory server serves every application alike
    }

    public void setLocale(String locale) {
        // the in-memory server's answers do not depend on a locale
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean isLoggedIn() {
        return participantId != null;
    }

    public void dispose() {
        participantId = null;
        server = null;
    }

    private LifeServer life() {
        return LifeServer.at(server);
    }

    private String institutionId() {
        if (!isLoggedIn()) {
            throw new NotAuthorizedException("The shell is not logged in");
        }
        return participantId;
    }

    public LoginState getLoginState() {
        return new LoginState();
    }

    public LoginService getLoginService() {
        return new LoginService();
    }

    public AppService getAppService() {
        return new AppService();
    }

    public TokenService getTokenService() {
        return new TokenService();
    }

    public ParticipantService getParticipantService() {
        return new ParticipantService();
    }

    public AccountService getAccountService() {
        return new AccountService();
    }

    public AppointmentConfigService getAppointmentConfigService() {
        return new AppointmentConfigService();
    }

    public InstitutionAdminService getInstitutionAdminService() {
        return new InstitutionAdminService();
    }

    public MedicalAccessControlService getMedicalAccessControlService() {
        return new MedicalAccessControlService();
    }

    public AppointmentService getAppointmentService() {
        return new AppointmentService();
    }

    public class LoginState {

        public String getParticipantId() {
            return participantId;
        }

        /**
         * The stand-in signs nothing, so it holds no keys.
         */
        public String getPublicRC() {
            return null;
        }

        public String getPrivateRC() {
            return null;
        }

        public String getCredentialKey() {
            return null;
        }
    }

    public class LoginService {

        public void institutionLogin(String institutionId, byte[] institutionKey, String keyType) {
            String key = life().institution(institutionId).getKey();
            if (!Arrays.equals(Base64.getDecoder().decode(key), institutionKey)) {
                throw new AuthenticationException("Wrong key for institution " + institutionId);
            }
            participantId = institutionId;
        }

        public void logout() {
            participantId = null;
        }
    }

    public class AppService {

        public String getVersion() {
            return life().getVersion();
        }
    }

    /**
     * Sign-in tokens are not rebuilt by the stand-in.
     */
    public class TokenService {

        public String createAuthToken(int lifetimeSeconds, SsoTokenType tokenType, String algorithm, String audience) {
            throw new UnsupportedOperationException("The LIFE stand-in issues no sign-in tokens");
        }
    }

    public class ParticipantService {

        public LifeServer.Institution getParticipant(String participantId) {
            return life().institution(participantId);
        }
    }

    public class AccountService {

        public ActivationState getActivationStateOfParticipant(String participantId, ParticipantType participantType) {
            return life().institution(participantId).getActivationState();
        }

        public Patient getPatient(String cgmId) {
            return LifeServer.copy(life().patient(cgmId));
        }
    }

    public class AppointmentConfigService {

        public Calendar findCalendarByExId(String exId) {
            return life().institution(institutionId()).getCalendarExIds().contains(exId) ? new Calendar(exId) : null;
        }
    }

    public class InstitutionAdminService {

        public boolean isPatientIdentified(String patientId) {
            return life().getIdentifiedPatients().contains(institutionPatientKey(patientId));
        }

        public void setPatientIdentified(String patientId, boolean identified) {
            if (identified) {
                life().getIdentifiedPatients().add(institutionPatientKey(patientId));
            } else {
                life().getIdentifiedPatients().remove(institutionPatientKey(patientId));
            }
        }
    }

    public class MedicalAccessControlService {

        /**
         * The adapter passes null for scope and validity; the stand-in keeps neither.
         */
        public void grantAccess(String patientId, Object scope, Object validity,
                                boolean read, boolean write, boolean classification) {
            life().getAccessGrants().put(institutionPatientKey(patientId), List.of(read, write, classification));
        }
    }

    private String institutionPatientKey(String patientId) {
        return institutionId() + "/" + life().patient(patientId).getCgmId();
    }

    /**
     * Always for the logged-in institution's appointments.
     */
    public class AppointmentService {

        private Map<String, Appointment> appointments() {
            return life().appointmentsOf(institutionId());
        }

        private Appointment stored(String appointmentId) {
            Appointment appointment = appointments().get(appointmentId);
            if (appointment == null) {
                throw new ElementNotFoundException("No appointment with ID " + appointmentId);
            }
            return appointment;
        }

        /**
         * An appointment whose exId the institution already holds is left out.
         */
        public Collection<Appointment> createAppointments(Collection<Appointment> appointments, boolean notifyPatient,
                                                          boolean notifyInstitution, boolean validate) {
            Map<String, Appointment> held = appointments();
            Collection<Appointment> created = new ArrayList<>();
            for (Appointment appointment : appointments) {
                if (held.values().stream().noneMatch(a -> Objects.equals(a.getExId(), appointment.getExId()))) {
                    Appointment stored = LifeServer.copy(appointment);
                    stored.setId(UUID.randomUUID().toString());
                    held.put(stored.getId(), stored);
                    created.add(LifeServer.copy(stored));
                }
            }
            return created;
        }

        public Collection<Appointment> getAppointmentsById(Collection<String> ids) {
            return LifeServer.copies(ids.stream().map(appointments()::get).filter(Objects::nonNull)
                    .collect(Collectors.toList()));
        }

        public Collection<Appointment> findAppointmentsByFilter(AppointmentFilter filter, ListPage page) {
            return LifeServer.copies(appointments().values().stream().filter(a -> matches(filter, a))
                    .collect(Collectors.toList()));
        }

        public long countAppointmentsByFilter(AppointmentFilter filter) {
            return appointments().values().stream().filter(a -> matches(filter, a)).count();
        }

        public Collection<Appointment> getPendingAppointments(Collection<String> calendarExIds) {
            AppointmentFilter filter = new AppointmentFilter();
            filter.setCalendarExIds(calendarExIds);
            filter.setStatus(Collections.singleton(AppointmentStatus.REQUESTED));
            return findAppointmentsByFilter(filter, new ListPage());
        }

        public Collection<Appointment> processAppointments(Collection<Appointment> appointments, AppointmentStatus status,
                                                           boolean skipNotification) {
            Collection<Appointment> processed = new ArrayList<>();
            for (Appointment appointment : appointments) {
                Appointment stored = stored(appointment.getId());
                stored.setStatus(status);
                stored.setInstitutionNote(appointment.getInstitutionNote());
                processed.add(LifeServer.copy(stored));
            }
            return processed;
        }

        public Appointment adjustAppointmentPractice(Appointment appointment, boolean skipNotification) {
            stored(appointment.getId());
            appointments().put(appointment.getId(), LifeServer.copy(appointment));
            return LifeServer.copy(appointment);
        }

        private boolean matches(AppointmentFilter filter, Appointment a) {
            return (filter.getCgmUids() == null || filter.getCgmUids().contains(institutionId()))
                    && (filter.getCalendarExIds() == null || filter.getCalendarExIds().contains(a.getCalendarExId()))
                    && (filter.getIds() == null || filter.getIds().contains(a.getId()))
                    && (filter.getExIds() == null || filter.getExIds().contains(a.getExId()))
                    && (filter.getStatus() == null || filter.getStatus().contains(a.getStatus()))
                    && (filter.getDateLaterThanOrEqual() == null
                        || a.getDate() != null && !a.getDate().isBefore(filter.getDateLaterThanOrEqual()))
                    && (filter.getDateEarlierThan() == null
                        || a.getDate() != null && a.getDate().isBefore(filter.getDateEarlierThan()));
        }
    }
}
