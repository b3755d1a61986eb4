/*
 * Login request body; its institution id comes from BaseRestRequest.
 */
package com.cz.a3cz.aislifesdkadapter.institution.exchange;

import com.cz.a3cz.aislifesdkadapter.common.exchange.BaseRestRequest;

import lombok.Data;

@Data
public class LoginInstitutionRequest extends BaseRestRequest {

	private String institutionKey;
	private String lifeServer;
}
