/*
 * Checks the version endpoints. The application version must equal the version in pom.xml on both
 * API generations. Institution versions need a prior login and report the adapter, SDK and LIFE
 * server versions, the last of which comes from the server file the institution logged in to.
 */
package com.cz.a3cz.aislifesdkadapter.admin;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;
import com.jalmenex.life.client.Shell;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.xml.sax.InputSource;

class AdminControllerTest extends AdapterTest {

    private final String pomVersion = pomVersion();

    private static String pomVersion() {
        try {
            // Reads pom.xml relative to the working directory. local-name() matches elements
            // despite the Maven POM namespace, so no namespace context is needed.
            return XPathFactory.newInstance().newXPath().evaluate("/*[local-name()='project']/*[local-name()='version']", new InputSource("pom.xml"));
        } catch (XPathExpressionException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void applicationVersionIsThePomVersion() throws Exception {
        // The v1 and v2 paths must give the same answer.
        for (String path : new String[] {"/v1/version/application", "/v2/version/application"}) {
            get(path).andExpect(status().isOk()).andExpect(jsonPath("$.version").value(pomVersion));
        }
    }

    @Test
    void institutionVersionsComeFromLife() throws Exception {
        login(INSTITUTION, KEY);
        // All three requests run right away and are checked afterwards: the GET variants for both
        // versions and the v1 POST, which takes the institution from the body.
        for (ResultActions answer : new ResultActions[] {get("/v1/version/" + INSTITUTION),
                get("/v2/version/" + INSTITUTION), post("/v1/version", Map.of("vxinstitutionuid", INSTITUTION))}) {
            answer.andExpect(status().isOk())
                    .andExpect(jsonPath("$.aisLifeSdkAdapterVersion").value(pomVersion))
                    .andExpect(jsonPath("$.lifeSdkVersion").value(Shell.VERSION))
                    .andExpect(jsonPath("$.lifeServerVersion").value("LIFE server stand-in 1.0"))
                    .andExpect(jsonPath("$.lifeServerUrl").value("stubs/life-server.json"));
        }
    }

    /**
     * An institution that never logged in gets 511 rather than 401 or 404.
     */
    @Test
    void institutionVersionsNeedALogin() throws Exception {
        get("/v2/version/INST-NOT-LOGGED-IN").andExpect(status().isNetworkAuthenticationRequired());
    }
}
