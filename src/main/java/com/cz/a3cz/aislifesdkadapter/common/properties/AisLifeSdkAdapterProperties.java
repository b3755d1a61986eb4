/*
 * Spring component exposing the adapter and LIFE SDK version strings from application properties;
 * each falls back to unknown when unset.
 */
package com.cz.a3cz.aislifesdkadapter.common.properties;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Data
public class AisLifeSdkAdapterProperties {

    @Value(value = "${app.version:unknown}")
    private String aisLifeSdkAdapterVersion;

    @Value(value = "${app.lifesdk.version:unknown}")
    private String lifeSdkVersion;
}
