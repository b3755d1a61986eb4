/*
 * Checks cross-cutting behaviour shared by all endpoints. SDK calls and REST calls are logged,
 * with the institution key masked. The SDK logging aspect must hand back the real result even when
 * that result cannot be written as JSON. Errors are answered with a JSON body of status and
 * message.
 */
package com.cz.a3cz.aislifesdkadapter.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.cz.a3cz.aislifesdkadapter.AdapterTest;
import com.cz.a3cz.aislifesdkadapter.common.aspect.LogLifeSdkCallAspect;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class RulesTest extends AdapterTest {

    @Autowired
    private LogLifeSdkCallAspect logLifeSdkCallAspect;

    @Test
    void callsAreLoggedWithTheInstitutionKeyHidden(CapturedOutput output) throws Exception {
        // The login and the count request produce SDK and REST log lines, which are then checked
        // in the captured standard output.
        login(INSTITUTION, KEY);
        post("/v1/getPendingAppointmentRequestCount", Map.of("vxinstitutionuid", INSTITUTION, "calendarIds", List.of("CAL-2")));

        // The login log shows the Shell by its default Object text and the key as ****. The REST
        // request body and the response are pretty-printed JSON, with the response starting on its
        // own line.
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
    void aResponseThatCannotBeWrittenAsJsonStillReachesTheCaller() throws Throwable {
        // Jackson calls getValue while serializing, so this object makes JSON logging of the
        // response fail.
        Object response = new Object() {
            public String getValue() {
                throw new IllegalStateException("not printable");
            }
        };
        // Mocks a join point with no parameters, so the aspect's logging reaches the response
        // without touching any real SDK method.
        MethodSignature signature = mock(MethodSignature.class);
        when(signature.getParameterNames()).thenReturn(new String[0]);
        when(signature.getParameterTypes()).thenReturn(new Class[0]);
        when(signature.getReturnType()).thenReturn(Object.class);
        ProceedingJoinPoint joinPoint = mock(ProceedingJoinPoint.class);
        when(joinPoint.getSignature()).thenReturn(signature);
        when(joinPoint.getArgs()).thenReturn(new Object[0]);
        when(joinPoint.proceed()).thenReturn(response);

        // isSameAs requires the exact object from proceed, not a copy or null, despite the failed
        // logging.
        assertThat(logLifeSdkCallAspect.logMethodCall(joinPoint)).isSameAs(response);
    }

    @Test
    void errorsAnswerWithAJsonBody() throws Exception {
        get("/v1/version/INST-NOT-LOGGED-IN").andExpect(content().json(
                "{\"status\": \"NETWORK_AUTHENTICATION_REQUIRED\", "
                        + "\"message\": \"No institution logged-in for institution ID: INST-NOT-LOGGED-IN\"}", true));
    }
}
