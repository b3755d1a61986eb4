/*
 * Spring configuration that registers the appointment, institution, common service and common
 * properties packages for component scanning. It also exposes one shared RestTemplate bean for
 * injection.
 */
package com.cz.a3cz.aislifesdkadapter.common.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
@ComponentScan(basePackages = {
    "com.cz.a3cz.aislifesdkadapter.appointment",
    "com.cz.a3cz.aislifesdkadapter.institution",
    "com.cz.a3cz.aislifesdkadapter.common.service",
    "com.cz.a3cz.aislifesdkadapter.common.properties"
})
public class SpringControllerConfig {

    // A plain RestTemplate with default settings, with no timeouts or interceptors set here.
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
