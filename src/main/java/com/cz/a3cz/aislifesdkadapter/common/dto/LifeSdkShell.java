/*
 * Pairs a life client Shell with the time its institution login was last checked. It can then tell
 * whether that check is older than a configured number of minutes. Only
 * refreshLastInstitutionLoginValidation can move the timestamp forward, because both setters are
 * private.
 */
package com.cz.a3cz.aislifesdkadapter.common.dto;

import com.jalmenex.life.client.Shell;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Getter
@Setter(AccessLevel.PRIVATE)
@AllArgsConstructor(staticName = "of")
public class LifeSdkShell {

    private Shell shell;
    private LocalDateTime lastInstitutionLoginValidation;

    public void refreshLastInstitutionLoginValidation() {
        setLastInstitutionLoginValidation(LocalDateTime.now());
    }

    /**
     * A new wrapper counts as validated now, so it is not expired until a full period has passed.
     */
    public static LifeSdkShell of(@NonNull Shell shell) {
        return of(shell, LocalDateTime.now());
    }

    public boolean isLoggedIn() {
        return getShell().isLoggedIn();
    }


    /**
     * With a period of 30 at 10:00, the cutoff is 09:30, and a last check at 09:20 counts as
     * expired. A check exactly at the cutoff does not, since isBefore is strict. A null period
     * throws before any comparison.
     */
    public boolean isLoginExpired(@NonNull Integer shellLoginExpirationPeriod) {
        LocalDateTime minimalValidDateTime = LocalDateTime.now().minusMinutes(shellLoginExpirationPeriod);
        return getLastInstitutionLoginValidation().isBefore(minimalValidDateTime);
    }
}
