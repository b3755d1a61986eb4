/*
 * Version-two institution login at POST /v2/institutions/login. It calls the same service method
 * as /v1/loginInstitution and likewise answers 204 with no body.
 */
package com.cz.a3cz.aislifesdkadapter.institution;

import com.cz.a3cz.aislifesdkadapter.institution.exchange.LoginInstitutionRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v2/institutions")
public class InstitutionV2Controller {

	@Autowired
	private InstitutionService institutionService;

	@ResponseBody
	@PostMapping("/login")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void login(@RequestBody LoginInstitutionRequest request) {
		// Logging in again for an institution that already has a session replaces that session,
		// because the service logs it out first.
		institutionService.loginInstitution(request.getInstitutionId(), request.getInstitutionKey(), request.getLifeServer());
	}
}
