/*
 * Keeps one LifeSdkShell per institution ID in a concurrent map and creates, hands out and retires
 * SDK shells. newShell only configures a Shell; addShell stores it under the participant ID from
 * its login state. getShell returns a shell only while it is logged in, and it evicts a stored
 * shell that no longer is. logoutShell logs out and disposes a shell, then removes it. The expiry
 * check and timestamp refresh support LifeSdkService's periodic revalidation.
 */
package com.cz.a3cz.aislifesdkadapter.common.service;

import com.jalmenex.life.client.Shell;
import com.cz.a3cz.aislifesdkadapter.common.dto.LifeSdkShell;
import com.cz.a3cz.aislifesdkadapter.common.exception.InstitutionNotLoggedInException;
import com.cz.a3cz.aislifesdkadapter.common.properties.LifeSdkProperties;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShellService {

    @Autowired
    private LifeSdkProperties lifeSdkProperties;

    /**
     * Key: InstitutionId
     */
    private Map<String, LifeSdkShell> shells = new ConcurrentHashMap<>();

    public Shell newShell(final String lifeServer) {
        final Shell shell = new Shell();
        shell.setAppId(lifeSdkProperties.getApplicationId(), lifeSdkProperties.getVersion(), lifeSdkProperties.getPlatform());
        shell.setLocale(lifeSdkProperties.getLocale());
        // A null server falls back to the configured lifeServer property.
        shell.setServer(lifeServer == null? lifeSdkProperties.getLifeServer(): lifeServer);

        return shell;
    }

    public Shell getShell(final String institutionId) {

        final LifeSdkShell lifeSdkShell = shells.get(institutionId);
        if (lifeSdkShell != null && lifeSdkShell.isLoggedIn()) return lifeSdkShell.getShell();

        if (isShellAvailable(institutionId)) removeShell(institutionId); //shell was available but not logged in, so it is removed

        throw new InstitutionNotLoggedInException(institutionId);
    }

    public void addShell(final Shell shell) {
        // The key is read from the shell's login state; adding a second shell for the same
        // participant replaces the first.
        shells.put(shell.getLoginState().getParticipantId(), LifeSdkShell.of(shell));
    }

    public void logoutShell(final String institutionId) {
        final Shell shell = getShell(institutionId);
        shell.getLoginService().logout();
        shell.dispose();
        removeShell(institutionId);
    }

    public void removeShell(final String institutionId) {

        // Removal is allowed only for a stored shell that reports not being logged in; an unknown
        // ID also throws IllegalStateException, with the same message.
        if (!isShellAvailable(institutionId) || isShellLoggedIn(institutionId)) throw new IllegalStateException(String.format("Cannot remove shell of yet logged-in institution. First, logout the institution: %s", institutionId));

        shells.remove(institutionId);
    }

    public Collection<String> getLoggedInInstitutionIds() {
        // A read-only live view of the keys; it still lists a stored shell that is no longer
        // logged in until getShell or removeShell drops it.
        return Collections.unmodifiableCollection(shells.keySet());
    }

    public boolean isShellAvailableAndLoggedIn(final String institutionId) {
        return isShellAvailable(institutionId) && isShellLoggedIn(institutionId);
    }

    private boolean isShellAvailable(final String institutionId) {
        return shells.containsKey(institutionId);
    }

    private boolean isShellLoggedIn(final String institutionId) {
        // Called only after isShellAvailable has confirmed the key, through the short-circuit
        // checks in removeShell and isShellAvailableAndLoggedIn.
        return shells.get(institutionId).isLoggedIn();
    }

    public boolean isShellLoginExpired(final String institutionId) {

        final LifeSdkShell lifeSdkShell = shells.get(institutionId);
        // An absent shell never counts as expired.
        return lifeSdkShell != null && lifeSdkShell.isLoginExpired(lifeSdkProperties.getShellLoginExpirationPeriod());
    }

    public void refreshLastInstitutionLoginValidation(final String institutionId) {
        final LifeSdkShell lifeSdkShell = shells.get(institutionId);
        // An absent ID is ignored, so there is nothing to refresh after removal.
        if (lifeSdkShell != null) lifeSdkShell.refreshLastInstitutionLoginValidation();
    }
}
