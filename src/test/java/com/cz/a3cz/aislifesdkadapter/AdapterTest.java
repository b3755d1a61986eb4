/*
 * Base class for the web tests. It boots the full application context with MockMvc and offers
 * helpers that send JSON requests and log an institution in. Subclasses share this context and the
 * LIFE server data behind it, so state written by one test class can be seen by the others.
 */
package com.cz.a3cz.aislifesdkadapter;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The real application context with MockMvc; the LIFE stand-in serves stubs/life-server.json.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class AdapterTest {

    /**
     * The first institution/key pair and the second pair are each accepted only together; a key
     * used with the other institution is refused.
     */
    protected static final String INSTITUTION = "INST-1";
    protected static final String KEY = "iPFd0br6psvgyQtk5A3TTf4D2WZaYUVR";
    protected static final String OTHER_INSTITUTION = "INST-2";
    protected static final String OTHER_KEY = "E3VbMnXOjRQuQtpoZWP2O9vPKSRxFZpf";

    @Autowired
    protected MockMvc mockMvc;

    /**
     * Builds request bodies and parses answers, independent of the application's own mapper.
     */
    protected final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Every request made through this method carries a JSON body, even when that body is a plain
     * map.
     */
    protected ResultActions send(HttpMethod method, String path, Object body) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.request(method, path)
                .contentType(MediaType.APPLICATION_JSON)
                .content(objectMapper.writeValueAsString(body)));
    }

    protected ResultActions post(String path, Object body) throws Exception {
        return send(HttpMethod.POST, path, body);
    }

    protected ResultActions get(String path) throws Exception {
        // A GET sends no body and no content type.
        return mockMvc.perform(MockMvcRequestBuilders.get(path));
    }

    /**
     * Fails the calling test unless the login endpoint answers 204, so later requests in that test
     * can rely on a logged-in institution.
     */
    protected void login(String institutionId, String key) throws Exception {
        post("/v1/loginInstitution", Map.of("vxinstitutionuid", institutionId, "institutionKey", key))
                .andExpect(status().isNoContent());
    }
}
