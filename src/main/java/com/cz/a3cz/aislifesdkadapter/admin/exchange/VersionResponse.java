/*
 * Response holding four version-related strings. It has only getters and a private all-args
 * constructor, so instances are built through the builder or the of factory.
 */
package com.cz.a3cz.aislifesdkadapter.admin.exchange;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Builder
public class VersionResponse {

    private String aisLifeSdkAdapterVersion;
    private String lifeSdkVersion;
    private String lifeServerVersion;
    private String lifeServerUrl;

    /**
     * Takes the four values positionally, in field order. All four are Strings, so swapped
     * arguments still compile; callers such as AdminService.getVersion must keep this order.
     */
    public static VersionResponse of(
            final String aisLifeSdkAdapterVersion,
            final String lifeSdkVersion,
            final String lifeServerVersion,
            final String lifeServerUrl
    ) {
        return VersionResponse.builder()
                .aisLifeSdkAdapterVersion(aisLifeSdkAdapterVersion)
                .lifeSdkVersion(lifeSdkVersion)
                .lifeServerVersion(lifeServerVersion)
                .lifeServerUrl(lifeServerUrl)
                .build();
    }

}
