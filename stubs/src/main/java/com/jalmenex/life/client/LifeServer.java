/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.contract.dto.ActivationState;
import com.jalmenex.life.shared.cdm.Patient;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

/**
 * The LIFE server, in memory: the server address given to a Shell is the path of a JSON data file,
 * loaded once by the first shell that uses it and shared by every later shell with the same address
 * for the life of the process. Changes are not written back to the file.
 */
@Getter
public class LifeServer {

    private static final Map<String, LifeServer> SERVERS = new ConcurrentHashMap<>();
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JodaModule());

    private String version;
    private List<Institution> institutions = new ArrayList<>();
    private List<Patient> patients = new ArrayList<>();

    /**
     * Key: institution ID, then appointment ID.
     */
    @JsonIgnore
    private final Map<String, Map<String, Appointment>> appointments = new ConcurrentHashMap<>();
    /**
     * Entries: institution ID/patient ID.
     */
    @JsonIgnore
    private final Set<String> identifiedPatients = ConcurrentHashMap.newKeySet();
    /**
     * Key: institution ID/patient ID; value: read, write and classification access.
     */
    @JsonIgnore
    private final Map<String, List<Boolean>> accessGrants = new ConcurrentHashMap<>();

    public static LifeServer at(String address) {
        return SERVERS.computeIfAbsent(address, LifeServer::load);
    }

    private static LifeServer load(String address) {
        try {
            return MAPPER.readValue(new File(address), LifeServer.class);
        } catch (IOException e) {
            throw new UncheckedIOException("LIFE server data cannot be read from " + address, e);
        }
    }

    public Institution institution(String institutionId) {
        return institutions.stream().filter(i -> i.getId().equals(institutionId)).findFirst()
                .orElseThrow(() -> new ElementNotFoundException("No institution with ID " + institutionId));
    }

    public Patient patient(String cgmId) {
        return patients.stream().filter(p -> p.getCgmId().equals(cgmId)).findFirst()
                .orElseThrow(() -> new ElementNotFoundException("No patient with ID " + cgmId));
    }

    public Map<String, Appointment> appointmentsOf(String institutionId) {
        return appointments.computeIfAbsent(institutionId, id -> new ConcurrentHashMap<>());
    }

    /**
     * What goes into and comes out of LIFE are copies, so a caller's change reaches LIFE only
     * through a call.
     */
    static <T> T copy(T value) {
        return MAPPER.convertValue(value, (Class<T>) value.getClass());
    }

    static <T> List<T> copies(Collection<T> values) {
        return values.stream().map(LifeServer::copy).collect(Collectors.toList());
    }

    @Getter
    @Setter
    public static class Institution {

        private String id;
        /**
         * Base64, the same text a login request sends.
         */
        private String key;
        private ActivationState activationState;
        private List<String> calendarExIds = new ArrayList<>();
    }
}
