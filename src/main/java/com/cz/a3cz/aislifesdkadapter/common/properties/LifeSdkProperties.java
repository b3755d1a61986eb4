/*
 * Spring component holding the LIFE SDK client settings, loaded from a classpath properties file
 * named after the active Spring profile; ShellService reads them to configure new shells and to
 * check login expiry.
 */
package com.cz.a3cz.aislifesdkadapter.common.properties;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@Data
@PropertySource(value = "classpath:lifesdk-${spring.profiles.active}.properties")
public class LifeSdkProperties {

    @Value(value = "${com.jalmenex.life.sdk.applicationId:com.jalmenex.cz.g3}")
    private String applicationId;

    @Value(value = "${com.jalmenex.life.sdk.version:1.0}")
    private String version;

    @Value(value = "${com.jalmenex.life.sdk.platform:Java}")
    private String platform;

    @Value(value = "${com.jalmenex.life.sdk.locale:cs_CZ}")
    private String locale;

    /**
     * No default is given, so this key must come from the profile file or another property source.
     */
    @Value(value = "${com.jalmenex.life.sdk.lifeServer}")
    private String lifeServer;

    /**
     * Passed unchanged to LifeSdkShell.isLoginExpired by ShellService; defaults to 1440.
     */
    @Value(value = "${com.cz.a3cz.aislifesdkadapter.shellLoginExpirationPeriod:1440}")
    private Integer shellLoginExpirationPeriod;
}
