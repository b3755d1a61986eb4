package com.cz.a3cz.aislifesdkadapter.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class RulesTest extends AdapterTest {

    @Test
    void callsAreLoggedWithTheInstitutionKeyHidden(CapturedOutput output) throws Exception {
        login(INSTITUTION, KEY);
        post("/v1/getPendingAppointmentRequestCount", Map.of("vxinstitutionuid", INSTITUTION, "calendarIds", List.of("CAL-2")));

        assertThat(output.getOut())
                .contains("cgm-life-sdk-method-call")
                .contains("LIFE SDK REQUEST void loginInstitution(Shell shell, String institutionId, String institutionKey), "
                        + "parameter values: com.jalmenex.life.client.Shell@")
                .contains(", " + INSTITUTION + ", ****")
                .contains("LIFE SDK RESPONSE long countAppointmentsByFilter(AppointmentFilter appointmentFilter), return value: ")
                .contains("ais-lifesdk-adapter-rest-v1-call")
                .contains("REST REQUEST com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentCountResponse "
                        + "getPendingAppointmentCount(PendingAppointmentsRequest request)")
                .contains("\"calendarIds\" : [ \"CAL-2\" ]")
                .contains("REST RESPONSE com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentCountResponse "
                        + "getPendingAppointmentCount(PendingAppointmentsRequest request), return value (on the next line):\n{\n  \"count\" : ");
    }

    @Test
    void errorsAnswerWithAJsonBody() throws Exception {
        get("/v1/version/INST-NOT-LOGGED-IN").andExpect(content().json(
                "{\"status\": \"NETWORK_AUTHENTICATION_REQUIRED\", "
                        + "\"message\": \"No institution logged-in for institution ID: INST-NOT-LOGGED-IN\"}", true));
    }
}
