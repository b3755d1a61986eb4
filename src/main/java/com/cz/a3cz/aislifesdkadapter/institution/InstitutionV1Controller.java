/*
 * Version-one REST endpoints under /v1. They unpack JSON request bodies and hand them to
 * InstitutionService for institution login and for two patient-identification calls.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import com.cz.a3cz.aislifesdkadapter.institution.exchange.IdentifyPatientRequest;
import com.cz.a3cz.aislifesdkadapter.institution.exchange.LoginInstitutionRequest;
import com.cz.a3cz.aislifesdkadapter.institution.exchange.PatientIdentificationInfoRequest;
import com.cz.a3cz.aislifesdkadapter.institution.exchange.PatientIdentificationInfoResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1")
public class InstitutionV1Controller {

	@Autowired
	private InstitutionService institutionService;

	@ResponseBody
	@PostMapping("/loginInstitution")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void login(@RequestBody LoginInstitutionRequest request) {
		// Answers 204 with no body on success. The key and server are passed on as received, and
		// the key is normalised in the service.
		institutionService.loginInstitution(request.getInstitutionId(), request.getInstitutionKey(), request.getLifeServer());
	}

	@PostMapping("/institution/patient-identification-info")
	public PatientIdentificationInfoResponse isPatientIdentified(@RequestBody PatientIdentificationInfoRequest patientIdentificationInfoRequest) {
		// Returns the response object as JSON with the default 200 status. A null id fails in
		// validate before the SDK is called.
		return institutionService.isPatientIdentified(patientIdentificationInfoRequest);
	}

	@ResponseStatus(HttpStatus.NO_CONTENT)
	@PostMapping("/institution/identify-patient")
	public void identifyPatient(@RequestBody IdentifyPatientRequest identifyPatientRequest) {
		// Answers 204 once the patient is marked identified and access has been granted.
		institutionService.identifyPatient(identifyPatientRequest);
	}
}
