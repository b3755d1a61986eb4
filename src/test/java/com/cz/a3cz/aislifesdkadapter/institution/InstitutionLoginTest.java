/*
 * Tests institution login through both API generations, checked through the ShellService that
 * keeps one Shell per institution. It covers the key format that is accepted, logging in again on
 * another server path, and how LIFE refusals map to HTTP statuses.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;
import com.cz.a3cz.aislifesdkadapter.common.service.ShellService;
import com.jalmenex.life.client.Shell;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class InstitutionLoginTest extends AdapterTest {

    @Autowired
    private ShellService shellService;

    @Test
    void loginThroughV1AndV2() throws Exception {
        // A line break inserted after the tenth character of the key must not stop the login, so
        // the adapter ignores it.
        post("/v1/loginInstitution", Map.of("vxinstitutionuid", INSTITUTION,
                "institutionKey", KEY.substring(0, 10) + "\n" + KEY.substring(10)))
                .andExpect(status().isNoContent());
        post("/v2/institutions/login", Map.of("vxinstitutionuid", OTHER_INSTITUTION, "institutionKey", OTHER_KEY))
                .andExpect(status().isNoContent());

        // Each institution gets its own logged-in Shell after the v1 and v2 logins.
        assertTrue(shellService.getShell(INSTITUTION).isLoggedIn());
        assertTrue(shellService.getShell(OTHER_INSTITUTION).isLoggedIn());
    }

    @Test
    void loginAgainReplacesTheEarlierLoginOnTheGivenServer() throws Exception {
        login(OTHER_INSTITUTION, OTHER_KEY);
        // Keeps the first Shell so the test can check afterwards that the new login logged it out.
        Shell earlier = shellService.getShell(OTHER_INSTITUTION);

        // The server file is the same, but it is given by a different path string, which becomes
        // the reported server URL.
        post("/v2/institutions/login", Map.of("vxinstitutionuid", OTHER_INSTITUTION, "institutionKey", OTHER_KEY,
                "lifeServer", "./stubs/life-server.json"))
                .andExpect(status().isNoContent());

        assertFalse(earlier.isLoggedIn());
        get("/v1/version/" + OTHER_INSTITUTION).andExpect(jsonPath("$.lifeServerUrl").value("./stubs/life-server.json"));
    }

    @Test
    void refusedLogins() throws Exception {
        // A valid key from another institution answers 401. An institution in the ENDED state
        // answers 410, and so does one LIFE does not know.
        post("/v1/loginInstitution", Map.of("vxinstitutionuid", OTHER_INSTITUTION, "institutionKey", KEY))
                .andExpect(status().isUnauthorized());
        post("/v2/institutions/login", Map.of("vxinstitutionuid", "INST-ENDED",
                "institutionKey", "JGXKUCBIcnK+JsVFWWPkcGWULA8GsbW3"))
                .andExpect(status().isGone());
        post("/v1/loginInstitution", Map.of("vxinstitutionuid", "INST-UNKNOWN", "institutionKey", KEY))
                .andExpect(status().isGone());
    }
}
