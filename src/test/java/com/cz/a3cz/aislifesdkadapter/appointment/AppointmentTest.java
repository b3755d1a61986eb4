/*
 * End-to-end tests of the appointment endpoints through both API generations against the
 * configured LIFE server data. Each test logs INSTITUTION in first and then builds AIS appointment
 * maps with random AIS IDs. It creates them through the v1 endpoint and reads them back by LIFE
 * uid or through the filter. The server data is shared across tests, so assertions look for the
 * specific IDs created in the test and use contains rather than exact lists wherever other
 * appointments could also match.
 */
package com.cz.a3cz.aislifesdkadapter.appointment;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpMethod;
import org.springframework.test.web.servlet.ResultActions;

@ExtendWith(OutputCaptureExtension.class)
class AppointmentTest extends AdapterTest {

    /**
     * Fixed once per class, so every relative date in a run refers to the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @BeforeEach
    void loginInstitution() throws Exception {
        login(INSTITUTION, KEY);
    }

    /**
     * Returns a mutable copy, because tests add patients or remove fields, and Map.of both refuses
     * changes and takes at most ten pairs. A random AIS ID keeps appointments from different tests
     * and runs apart. The date is sent in BASIC_ISO_DATE form, so 3 February 2031 becomes
     * "20310203", and every appointment runs from 09:30 to 10:00.
     */
    private static Map<String, Object> appointment(String calendarId, LocalDate date, String status) {
        Map<String, Object> appointment = new HashMap<>(Map.of("appointmentidais", "AIS-" + UUID.randomUUID(),
                "calendarId", calendarId, "date", date.format(DateTimeFormatter.BASIC_ISO_DATE),
                "time", "093000", "until", "100000", "status", status));
        // Tying the note to the AIS ID gives each appointment a distinct note that receipts can be
        // matched against.
        appointment.put("institutionNote", "note of " + appointment.get("appointmentidais"));
        return appointment;
    }

    private JsonNode body(ResultActions answer) throws Exception {
        return objectMapper.readTree(answer.andReturn().getResponse().getContentAsString());
    }

    /**
     * Map.of refuses null values and a key equal to vxinstitutionuid, so callers pass only
     * non-null values under other keys.
     */
    private Map<String, Object> request(String key, Object value) {
        return Map.of("vxinstitutionuid", INSTITUTION, key, value);
    }

    /**
     * Creates through v1, requires 201, and returns the LIFE uids in the order of the receipts,
     * which the tests treat as the order sent.
     */
    private List<String> create(Map<?, ?>... appointments) throws Exception {
        List<String> uids = new ArrayList<>();
        body(post("/v1/createEsAppointments", request("appointment", List.of(appointments))).andExpect(status().isCreated()))
                .get("appointmentreceipt").forEach(receipt -> uids.add(receipt.get("appointmentUid").asText()));
        return uids;
    }

    /**
     * Fetches a single uid and returns the first entry, so a miss would surface as a null node
     * rather than an error here.
     */
    private JsonNode byId(String uid) throws Exception {
        return body(post("/v1/getAppointmentByIds", request("appointmentuids", List.of(uid)))).get("appointments").get(0);
    }

    /**
     * Keeps the response order, so exact-order assertions can be made on the result.
     */
    private List<String> aisIds(JsonNode appointments) {
        List<String> aisIds = new ArrayList<>();
        appointments.forEach(appointment -> aisIds.add(appointment.get("appointmentidais").asText()));
        return aisIds;
    }

    @Test
    void createThroughV1AndV2() throws Exception {
        Map<String, Object> first = appointment("CAL-1", TODAY.plusDays(1), "REQUESTED");
        Map<String, Object> second = appointment("CAL-2", TODAY.plusDays(2), "ACCEPTED");
        // v1 answers 201 and echoes each input's AIS ID, calendar and note in its receipt at the
        // same index.
        post("/v1/createEsAppointments", request("appointment", List.of(first, second))).andExpect(status().isCreated())
                .andExpect(jsonPath("$.appointmentreceipt[0].appointmentUid").isNotEmpty())
                .andExpect(jsonPath("$.appointmentreceipt[0].appointmentidais").value(first.get("appointmentidais")))
                .andExpect(jsonPath("$.appointmentreceipt[1].calendarId").value("CAL-2"))
                .andExpect(jsonPath("$.appointmentreceipt[1].institutionNote").value(second.get("institutionNote")));

        Map<String, Object> third = appointment("CAL-1", TODAY.plusDays(3), "REQUESTED");
        // v2 creation answers 200 instead of 201. The created appointment is then read back by uid
        // to prove it was stored.
        JsonNode receipt = body(post("/v2/appointments", request("appointment", List.of(third))).andExpect(status().isOk()))
                .get("appointmentreceipt").get(0);
        assertEquals(third.get("appointmentidais"), byId(receipt.get("appointmentUid").asText()).get("appointmentidais").asText());
    }

    @Test
    void createRefusesUnknownCalendarsBeforeCreatingAnything() throws Exception {
        Map<String, Object> known = appointment("CAL-1", TODAY.plusDays(1), "REQUESTED");
        // CAL-X appears twice and CAL-Y once, so the expected message lists each unknown calendar
        // once, in order of first appearance.
        post("/v2/appointments", request("appointment", List.of(known, appointment("CAL-X", TODAY, "REQUESTED"),
                appointment("CAL-Y", TODAY, "REQUESTED"), appointment("CAL-X", TODAY, "REQUESTED"))))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value(
                        "LIFE Calendars with EXIDs [CAL-X, CAL-Y] do not exist for LIFE Institution with ID " + INSTITUTION));

        // The valid appointment sent alongside the invalid ones must not exist, which shows the
        // whole batch is checked before anything is written.
        post("/v1/findAppointmentsByFilter", Map.of("institutionId", INSTITUTION,
                "appointmentAisIds", List.of(known.get("appointmentidais"))))
                .andExpect(jsonPath("$.appointments").isEmpty());
    }

    @Test
    void createTakesThePatientsPersonalDataFromLife() throws Exception {
        Map<String, Object> appointment = appointment("CAL-1", TODAY.plusDays(1), "REQUESTED");
        // The personal data sent here is deliberately different from the data LIFE holds for
        // PAT-1; only the patient uid should survive.
        appointment.put("patient", Map.of("vxPatientUid", "PAT-1", "vxPatientNumber", "1001",
                "firstName", "Wrong", "lastName", "Name", "mobileNumber", "000", "sex", "m"));

        JsonNode patient = byId(create(appointment).get(0)).get("patient");

        assertEquals("PAT-1", patient.get("vxPatientUid").asText());
        assertEquals("Jana", patient.get("firstName").asText());
        assertEquals("Novakova", patient.get("lastName").asText());
        assertEquals("19840321", patient.get("dayOfBirth").asText());
        assertEquals("f", patient.get("sex").asText());
        assertEquals("+420601111111", patient.get("mobileNumber").asText());
        assertEquals("jana.novakova@example.com", patient.get("emailAddress").asText());
    }

    @Test
    void createRecoversAppointmentsThatLifeAlreadyHolds() throws Exception {
        Map<String, Object> existing = appointment("CAL-1", TODAY.plusDays(1), "REQUESTED");
        String existingUid = create(existing).get(0);
        Map<String, Object> fresh = appointment("CAL-2", TODAY.plusDays(1), "REQUESTED");

        // Re-sending an existing appointment in a later batch must not fail. Its receipt carries
        // the uid from the first creation, and the new one keeps its first position.
        List<String> uids = create(fresh, existing);

        assertEquals(2, uids.size());
        assertThat(uids).contains(existingUid);
        assertEquals(fresh.get("appointmentidais"), byId(uids.get(0)).get("appointmentidais").asText());
    }

    @Test
    void createRefusesATimeWithoutUntil() throws Exception {
        Map<String, Object> appointment = appointment("CAL-1", TODAY.plusDays(1), "REQUESTED");
        appointment.remove("until");
        // The error for a time without until is expected as a 500 with the converter's message,
        // which prints the missing value as 'null'.
        post("/v1/createEsAppointments", request("appointment", List.of(appointment)))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value("Arguments 'time' and 'until' must be either both EMPTY or both "
                        + "NOT EMPTY (time: '093000', until: 'null')"));
    }

    @Test
    void byIdsAndByFilterGiveTheAisFieldsBack() throws Exception {
        // Uses a fixed future date and a non-default 08:15 to 09:45 slot, so the round trip proves
        // the values come from this request and not from the defaults.
        Map<String, Object> sent = appointment("CAL-2", LocalDate.of(2031, 2, 3), "ACCEPTED");
        sent.put("time", "081500");
        sent.put("until", "094500");
        Map<String, String> patient = Map.of("firstName", "Karel", "lastName", "Novy", "dayOfBirth", "19900102",
                "sex", "m", "mobileNumber", "+420777", "emailAddress", "karel@example.com", "kindOfInsurance", "GKV");
        sent.put("patient", patient);
        String uid = create(sent).get(0);

        JsonNode filtered = body(post("/v1/findAppointmentsByFilter", Map.of("institutionId", INSTITUTION,
                "appointmentAisIds", List.of(sent.get("appointmentidais"))))).get("appointments").get(0);
        // The same assertions run on the lookup by uid and on the filter lookup, so both endpoints
        // must return identical AIS fields.
        for (JsonNode appointment : new JsonNode[] {byId(uid), filtered}) {
            assertEquals(uid, appointment.get("uid").asText());
            for (String field : List.of("appointmentidais", "calendarId", "date", "time", "until", "status", "institutionNote")) {
                assertEquals(sent.get(field), appointment.get(field).asText(), field);
            }
            // Every patient field sent must come back unchanged. This patient has no vxPatientUid,
            // unlike the test that takes data from LIFE.
            patient.forEach((field, value) -> assertEquals(value, appointment.get("patient").get(field).asText(), field));
        }
    }

    @Test
    void filterNarrowsByDateRangeStatusesAndAisIds() throws Exception {
        // Four appointments sit on 9, 10, 11 and 12 May 2032. The filter dates are sent in ISO
        // form with dashes, not in the AIS basic form.
        LocalDate day = LocalDate.of(2032, 5, 10);
        Map<String, Object> before = appointment("CAL-1", day.minusDays(1), "REQUESTED");
        Map<String, Object> first = appointment("CAL-1", day, "REQUESTED");
        Map<String, Object> last = appointment("CAL-2", day.plusDays(1), "ACCEPTED");
        Map<String, Object> after = appointment("CAL-1", day.plusDays(2), "REQUESTED");
        create(before, first, last, after);
        List<Object> aisIds = List.of(before.get("appointmentidais"), first.get("appointmentidais"),
                last.get("appointmentidais"), after.get("appointmentidais"));

        // With dateFrom 10 May and dateUntil 12 May, only the 10th and 11th match, so the lower
        // bound is inclusive and the upper bound is exclusive. Restricting by AIS ID keeps
        // appointments from other tests out.
        Map<String, Object> filter = new HashMap<>(Map.of("institutionId", INSTITUTION, "appointmentAisIds", aisIds,
                "dateFrom", day.toString(), "dateUntil", day.plusDays(2).toString()));
        assertThat(aisIds(body(post("/v1/findAppointmentsByFilter", filter)).get("appointments")))
                .containsExactlyInAnyOrder((String) first.get("appointmentidais"), (String) last.get("appointmentidais"));

        // Adding a status filter on top of the date range leaves only the ACCEPTED appointment on
        // the 11th.
        filter.put("lifeAppointmentStatuses", List.of("ACCEPTED"));
        assertThat(aisIds(body(post("/v1/findAppointmentsByFilter", filter)).get("appointments")))
                .containsExactly((String) last.get("appointmentidais"));
    }

    @Test
    void pendingAppointmentsAndTheirCount() throws Exception {
        // The five cases separate the pending rules. Yesterday's appointment is excluded as past
        // and the accepted one by status. The CAL-1 appointment is excluded by calendar. Both
        // today's REQUESTED appointment and a future CANCELLED one count as pending.
        Map<String, Object> past = appointment("CAL-2", TODAY.minusDays(1), "REQUESTED");
        Map<String, Object> requested = appointment("CAL-2", TODAY, "REQUESTED");
        Map<String, Object> cancelled = appointment("CAL-2", TODAY.plusDays(5), "CANCELLED");
        Map<String, Object> accepted = appointment("CAL-2", TODAY.plusDays(1), "ACCEPTED");
        Map<String, Object> otherCalendar = appointment("CAL-1", TODAY.plusDays(1), "REQUESTED");
        create(past, requested, cancelled, accepted, otherCalendar);

        JsonNode v1 = body(post("/v1/getPendingAppointmentRequests", request("calendarIds", List.of("CAL-2"))))
                .get("appointmentrequest");
        // v2 passes the institution in the path and the calendars as a query parameter instead of
        // a JSON body.
        JsonNode v2 = body(get("/v2/appointments/pending/" + INSTITUTION + "?calendarIds=CAL-2")).get("appointmentrequest");
        for (JsonNode pending : new JsonNode[] {v1, v2}) {
            assertThat(aisIds(pending))
                    .contains((String) requested.get("appointmentidais"), (String) cancelled.get("appointmentidais"))
                    .doesNotContain((String) past.get("appointmentidais"), (String) accepted.get("appointmentidais"),
                            (String) otherCalendar.get("appointmentidais"));
        }
        // Each count must equal the length of the list from the same API version, not a fixed
        // number, because other tests also add to CAL-2.
        post("/v1/getPendingAppointmentRequestCount", request("calendarIds", List.of("CAL-2")))
                .andExpect(jsonPath("$.count").value(v1.size()));
        get("/v2/appointments/pending/count/" + INSTITUTION + "?calendarIds=CAL-2").andExpect(jsonPath("$.count").value(v2.size()));
    }

    @Test
    void acceptAndRejectThroughV1AndV2() throws Exception {
        List<String> uids = create(appointment("CAL-1", TODAY.plusDays(1), "REQUESTED"),
                appointment("CAL-2", TODAY.plusDays(1), "REQUESTED"));
        // Each row holds the HTTP method, the path and the expected status. The v1 rows act on the
        // first uid and the v2 rows on the second, so each appointment is switched back and forth:
        // the first is accepted then rejected, and the second is accepted, rejected and accepted
        // again, with v2 accepting through both PATCH and POST.
        String[][] steps = {{"POST", "/v1/acceptEsAppointments", "ACCEPTED"}, {"PATCH", "/v2/appointments/accept", "ACCEPTED"},
                {"POST", "/v1/rejectEsAppointments", "REJECTED"}, {"PATCH", "/v2/appointments/reject", "REJECTED"},
                {"POST", "/v2/appointments/accept", "ACCEPTED"}};
        for (String[] step : steps) {
            String uid = uids.get(step[1].startsWith("/v1") ? 0 : 1);
            // An unknown uid mixed with a known one is skipped without error. The note is set to
            // the path, so every step proves its own write landed.
            send(HttpMethod.valueOf(step[0]), step[1], request("appointmentreceipt", List.of(
                    Map.of("appointmentUid", uid, "institutionNote", step[1]),
                    Map.of("appointmentUid", "UNKNOWN", "institutionNote", "skipped"))))
                    .andExpect(status().isNoContent());
            JsonNode processed = byId(uid);
            assertEquals(step[2], processed.get("status").asText());
            assertEquals(step[1], processed.get("institutionNote").asText());

            // When none of the given uids exists, the same endpoint answers 500 with a "No
            // Appointments found" message.
            send(HttpMethod.valueOf(step[0]), step[1], request("appointmentreceipt",
                    List.of(Map.of("appointmentUid", "UNKNOWN", "institutionNote", "none known"))))
                    .andExpect(status().isInternalServerError())
                    .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.startsWith("No Appointments found")));
        }
    }

    @Test
    void adjustOverwritesOnlyTheFieldsGiven(CapturedOutput output) throws Exception {
        Map<String, Object> sent = appointment("CAL-1", TODAY.plusDays(1), "ACCEPTED");
        // Only the patient uid is sent, so the first name checked later can only come from LIFE.
        sent.put("patient", Map.of("vxPatientUid", "PAT-2"));
        String uid = create(sent).get(0);

        // The two adjustments touch disjoint fields through v1 and v2. After both, every field
        // that neither call sent must still hold its value from creation.
        post("/v1/adjustEsAppointment", request("appointment", Map.of("uid", uid, "time", "140000", "until", "143000")))
                .andExpect(status().isNoContent());
        send(HttpMethod.PATCH, "/v2/appointments/adjust", request("appointment",
                Map.of("uid", uid, "institutionNote", "moved", "calendarId", "CAL-2")))
                .andExpect(status().isNoContent());

        JsonNode adjusted = byId(uid);
        assertEquals("140000", adjusted.get("time").asText());
        assertEquals("143000", adjusted.get("until").asText());
        assertEquals("moved", adjusted.get("institutionNote").asText());
        assertEquals("CAL-2", adjusted.get("calendarId").asText());
        assertEquals(sent.get("date"), adjusted.get("date").asText());
        assertEquals("ACCEPTED", adjusted.get("status").asText());
        assertEquals(sent.get("appointmentidais"), adjusted.get("appointmentidais").asText());
        assertEquals("Petr", adjusted.get("patient").get("firstName").asText());
        // The SDK call log must show the institution, the appointment as JSON beginning with its
        // id, and a final false argument.
        assertThat(output.getOut()).containsPattern("LIFE SDK REQUEST \\S+ adjustAppointment\\(.*\\), parameter values: "
                + INSTITUTION + ", \\{\"id\":\"" + uid + "\".*\\}, false\n");

        // Adjusting an unknown uid answers 500 with a message naming that uid.
        send(HttpMethod.PATCH, "/v2/appointments/adjust", request("appointment", Map.of("uid", "UNKNOWN", "status", "ACCEPTED")))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value("LIFE Appointment with ID UNKNOWN does not exist"));
    }
}
