/*
 * Checks the adapter's patient identification endpoints against the in-memory LIFE server while
 * logged in as OTHER_INSTITUTION. The first test reads the identification info, identifies the
 * patient, then reads the info again and inspects the server's access grants. The second test
 * checks that a missing or unknown patient ID ends in a 500 answer. Server state lasts for the
 * whole process, so the first info call's `identified: false` holds only while no earlier test has
 * identified PAT-3 for this institution.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;
import com.jalmenex.life.client.LifeServer;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PatientIdentificationTest extends AdapterTest {

    private static final String INFO = "/v1/institution/patient-identification-info";
    private static final String IDENTIFY = "/v1/institution/identify-patient";

    @BeforeEach
    void loginInstitution() throws Exception {
        // Identification and grants are keyed by the logged-in institution together with the
        // patient ID, so every request needs this login first.
        login(OTHER_INSTITUTION, OTHER_KEY);
    }

    @Test
    void identifyPatient() throws Exception {
        Map<String, String> request = Map.of("vxInstitutionUid", OTHER_INSTITUTION, "vxpatientuid", "PAT-3");
        post(INFO, request).andExpect(status().isOk())
                .andExpect(jsonPath("$.vxInstitutionUid").value(OTHER_INSTITUTION))
                .andExpect(jsonPath("$.vxpatientuid").value("PAT-3"))
                .andExpect(jsonPath("$.identified").value(false));

        post(IDENTIFY, request).andExpect(status().isNoContent());

        post(INFO, request).andExpect(jsonPath("$.identified").value(true));
        // LifeServer.at returns the one server cached for this address, so the test sees the
        // adapter's changes. Each list holds read, write and classification in that order: the
        // identify call granted read and write but not classification.
        assertEquals(List.of(true, true, false),
                LifeServer.at("stubs/life-server.json").getAccessGrants().get(OTHER_INSTITUTION + "/PAT-3"));
    }

    @Test
    void requestsWithoutAPatientOrWithAnUnknownOneAnswerErrors() throws Exception {
        post(INFO, Map.of("vxInstitutionUid", OTHER_INSTITUTION)).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value("vxpatientuid cannot be null"));
        // With no vxpatientuid in the request, the error message shows the patient ID as "null".
        post(IDENTIFY, Map.of("vxInstitutionUid", OTHER_INSTITUTION)).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.message").value(
                        "Error occurred during identifying Patient with ID null to Institution with ID " + OTHER_INSTITUTION));

        Map<String, String> unknownPatient = Map.of("vxInstitutionUid", OTHER_INSTITUTION, "vxpatientuid", "PAT-UNKNOWN");
        post(INFO, unknownPatient).andExpect(status().isInternalServerError());
        post(IDENTIFY, unknownPatient).andExpect(status().isInternalServerError());
    }
}
