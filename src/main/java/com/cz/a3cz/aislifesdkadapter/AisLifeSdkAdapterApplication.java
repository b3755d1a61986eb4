/*
 * Starts the Spring Boot application, which scans this package and its subpackages for components
 * and auto-configuration.
 */
package com.cz.a3cz.aislifesdkadapter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class AisLifeSdkAdapterApplication {

    public static void main(String[] args) {
        SpringApplication.run(AisLifeSdkAdapterApplication.class, args);
    }
}
