/*
 * Sets the login expiration period to zero, so every call revalidates the institution's login
 * against LIFE. When LIFE reports the institution as ended, that call answers 410 and the adapter
 * drops the Shell. The next call then finds no login and answers 511.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;
import com.cz.a3cz.aislifesdkadapter.common.service.ShellService;
import com.jalmenex.life.client.LifeServer;
import com.jalmenex.life.contract.dto.ActivationState;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "com.cz.a3cz.aislifesdkadapter.shellLoginExpirationPeriod=0")
class LoginRevalidationTest extends AdapterTest {

    @Autowired
    private ShellService shellService;

    @Test
    void anInstitutionEndedInLifeIsLoggedOutOnTheNextCall() throws Exception {
        login(OTHER_INSTITUTION, OTHER_KEY);
        get("/v1/version/" + OTHER_INSTITUTION).andExpect(status().isOk());

        // Changes the activation state directly in the LIFE server data that the adapter reads,
        // without going through the adapter.
        LifeServer.Institution institution = LifeServer.at("stubs/life-server.json").institution(OTHER_INSTITUTION);
        institution.setActivationState(ActivationState.ENDED);
        try {
            get("/v1/version/" + OTHER_INSTITUTION).andExpect(status().isGone());
        } finally {
            // Restores the state even if the assertion fails, because other test classes read the
            // same server data.
            institution.setActivationState(ActivationState.ACTIVE);
        }
        // After the 410, the Shell is no longer available or logged in, so the next call gets 511
        // instead of 410.
        assertFalse(shellService.isShellAvailableAndLoggedIn(OTHER_INSTITUTION));
        get("/v1/version/" + OTHER_INSTITUTION).andExpect(status().isNetworkAuthenticationRequired());
    }
}
