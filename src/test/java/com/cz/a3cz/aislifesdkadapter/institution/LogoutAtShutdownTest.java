/*
 * Starts the application without a web server, logs in two institutions directly through the
 * service and then closes the context. Closing must log every Shell out and leave no logged-in
 * institution IDs. It builds its own context instead of extending AdapterTest, so closing it
 * leaves the context shared by the other tests untouched.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.a3cz.aislifesdkadapter.AisLifeSdkAdapterApplication;
import com.cz.a3cz.aislifesdkadapter.common.service.ShellService;
import com.jalmenex.life.client.Shell;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

class LogoutAtShutdownTest {

    @Test
    void closingTheApplicationLogsEveryInstitutionOut() {
        ConfigurableApplicationContext context = new SpringApplicationBuilder(AisLifeSdkAdapterApplication.class)
                .web(WebApplicationType.NONE).run();
        InstitutionService institutionService = context.getBean(InstitutionService.class);
        ShellService shellService = context.getBean(ShellService.class);
        // A null server argument means these logins use the configured LIFE server.
        institutionService.loginInstitution("INST-1", "iPFd0br6psvgyQtk5A3TTf4D2WZaYUVR", null);
        institutionService.loginInstitution("INST-2", "E3VbMnXOjRQuQtpoZWP2O9vPKSRxFZpf", null);
        // The Shell objects are kept in local variables, so their state can still be checked after
        // the context has closed.
        Shell first = shellService.getShell("INST-1");
        Shell second = shellService.getShell("INST-2");
        assertTrue(first.isLoggedIn() && second.isLoggedIn());

        context.close();

        assertFalse(first.isLoggedIn());
        assertFalse(second.isLoggedIn());
        assertTrue(shellService.getLoggedInInstitutionIds().isEmpty());
    }
}
