/*
 * Assembles version information from two sources. The adapter's own version comes from
 * configuration properties. The LIFE SDK version, LIFE server version and server URL are fetched
 * per institution from LifeSdkService. getVersion combines all four into one response, while
 * getApplicationVersion reads configuration only and makes no LifeSdkService call. logVersion
 * reuses getVersion and writes each value to the info log.
 */
package com.cz.a3cz.aislifesdkadapter.admin;

import com.cz.a3cz.aislifesdkadapter.admin.exchange.ApplicationVersionResponse;
import com.cz.a3cz.aislifesdkadapter.admin.exchange.VersionResponse;
import com.cz.a3cz.aislifesdkadapter.common.properties.AisLifeSdkAdapterProperties;
import com.cz.a3cz.aislifesdkadapter.common.service.LifeSdkService;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminService {

    private static final Logger logger = LoggerFactory.getLogger(AdminService.class);

    @Autowired
    private LifeSdkService lifeSdkService;

    @Autowired
    private AisLifeSdkAdapterProperties aisLifeSdkAdapterProperties;

    public VersionResponse getVersion(@NonNull String institutionId) {
        return VersionResponse.of(
                aisLifeSdkAdapterProperties.getAisLifeSdkAdapterVersion(),
                lifeSdkService.getLifeSdkVersion(institutionId),
                lifeSdkService.getLifeServerVersion(institutionId),
                lifeSdkService.getLifeServerUrl(institutionId)
        );
    }

    public ApplicationVersionResponse getApplicationVersion() {
        return ApplicationVersionResponse.of(aisLifeSdkAdapterProperties.getAisLifeSdkAdapterVersion());
    }

    /**
     * Goes through getVersion, so it triggers the same three LifeSdkService lookups. The padded
     * format strings line the four values up in one column.
     */
    public void logVersion(@NonNull String institutionId) {
        VersionResponse version = getVersion(institutionId);

        logger.info("Version - AIS LIFE SDK Adapter: {}", version.getAisLifeSdkAdapterVersion());
        logger.info("Version - LIFE SDK:             {}", version.getLifeSdkVersion());
        logger.info("Version - LIFE Server:          {}", version.getLifeServerVersion());
        logger.info("Version - LIFE Server URL:      {}", version.getLifeServerUrl());
    }

}
