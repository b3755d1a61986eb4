/*
 * Response body carrying only the adapter version string. Lombok generates the getter, a public
 * no-argument constructor, a private all-args constructor and the builder that the static of
 * factory uses.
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
public class ApplicationVersionResponse {

    private String version;

    public static ApplicationVersionResponse of(final String version) {
        return ApplicationVersionResponse.builder()
                .version(version)
                .build();
    }

}
