/*
 * Manages Life SDK sessions per institution and handles patient identification on top of the SDK
 * and shell services. Logging in replaces any logged-in shell for the same institution. Only a
 * shell that reports itself logged in after the SDK call is registered with ShellService. On
 * context shutdown, each institution that ShellService lists as logged in is logged out. The
 * patient operations validate the request and then delegate to LifeSdkService.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import com.jalmenex.life.client.Shell;
import com.cz.a3cz.aislifesdkadapter.admin.AdminService;
import com.cz.a3cz.aislifesdkadapter.common.exception.AisLifeSdkAdapterException;
import com.cz.a3cz.aislifesdkadapter.common.service.LifeSdkService;
import com.cz.a3cz.aislifesdkadapter.common.service.ShellService;
import com.cz.a3cz.aislifesdkadapter.institution.exchange.IdentifyPatientRequest;
import com.cz.a3cz.aislifesdkadapter.institution.exchange.PatientIdentificationInfoRequest;
import com.cz.a3cz.aislifesdkadapter.institution.exchange.PatientIdentificationInfoResponse;

import lombok.NonNull;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InstitutionService implements DisposableBean {

	@Autowired
	public LifeSdkService lifeSdkService;
	@Autowired
	public ShellService shellService;
	@Autowired
	public AdminService adminService;

	public void loginInstitution(String institutionId, String institutionKey, String lifeServer) {
		// Ends the existing session before a new shell is opened, so a repeat login for the same
		// institution replaces that session rather than running beside it.
		if (shellService.isShellAvailableAndLoggedIn(institutionId)) {
			logoutInstitution(institutionId);
		}

		Shell shell = shellService.newShell(lifeServer);

		institutionKey = standardizeInstitutionKeyFormat(institutionKey);

		// If the SDK leaves the shell logged out without throwing, the method returns normally and
		// nothing is registered.
		lifeSdkService.loginInstitution(shell, institutionId, institutionKey);

		// Login was successful, so register the shell.
		if (shell.isLoggedIn()) {
			shellService.addShell(shell);
			adminService.logVersion(institutionId);
		}
	}

	/**
	 * Only \n is stripped, so a key sent with CRLF line breaks keeps its \r characters.
	 */
	private String standardizeInstitutionKeyFormat(String institutionKey) {
		// Removes all occurrences of LINE FEED character from the input.
		return institutionKey.replace("\n", "");
	}

	@Override
	public void destroy() {
		// Spring calls this when the bean is destroyed, so the sessions are closed on application
		// shutdown.
		logoutAllInstitutions();
	}

	/**
	 * Logs out all logged-in institutions.
	 */
	private void logoutAllInstitutions() {
		shellService.getLoggedInInstitutionIds().forEach(this::logoutInstitution);
	}

	private void logoutInstitution(String institutionId) {
		lifeSdkService.logoutInstitution(institutionId);
	}

	public PatientIdentificationInfoResponse isPatientIdentified(@NonNull PatientIdentificationInfoRequest patientIdentificationInfoRequest) {
		patientIdentificationInfoRequest.validate();

		boolean identified = lifeSdkService.isPatientIdentified(
				patientIdentificationInfoRequest.getInstitutionId(),
				patientIdentificationInfoRequest.getPatientId()
		);

		return PatientIdentificationInfoResponse.builder()
				.institutionId(patientIdentificationInfoRequest.getInstitutionId())
				.patientId(patientIdentificationInfoRequest.getPatientId())
				.identified(identified)
				.build();
	}

	public void identifyPatient(@NonNull IdentifyPatientRequest identifyPatientRequest) {
		try {
			identifyPatientRequest.validate();

			// The patient is marked identified before access is granted. If the grant fails,
			// nothing here undoes the flag already set.
			lifeSdkService.setPatientIdentified(
					identifyPatientRequest.getInstitutionId(),
					identifyPatientRequest.getPatientId(),
					true
			);
			lifeSdkService.grantInstitutionAccess(
					identifyPatientRequest.getInstitutionId(),
					identifyPatientRequest.getPatientId()
			);
		} catch (Exception e) {
			// Any failure inside the block, including the null checks from validate, is wrapped,
			// so callers see the adapter exception with the cause attached.
			throw new AisLifeSdkAdapterException(
					"Error occurred during identifying Patient with ID %s to Institution with ID %s",
					e,
					identifyPatientRequest.getPatientId(),
					identifyPatientRequest.getInstitutionId()
			);
		}
	}
}
