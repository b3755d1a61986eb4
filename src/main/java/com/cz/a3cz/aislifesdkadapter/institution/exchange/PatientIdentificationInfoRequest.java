/*
 * Query body asking whether a patient is identified for an institution, read from vxInstitutionUid
 * and vxpatientuid. validate rejects a null id with a NullPointerException whose message names the
 * JSON key.
 */
package com.cz.a3cz.aislifesdkadapter.institution.exchange;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public class PatientIdentificationInfoRequest {

	@JsonProperty("vxInstitutionUid")
	private String institutionId;
	@JsonProperty("vxpatientuid")
	private String patientId;

	public void validate() {
		Objects.requireNonNull(institutionId, "vxInstitutionUid cannot be null");
		Objects.requireNonNull(patientId, "vxpatientuid cannot be null");
	}
}
