/*
 * Request body for marking a patient identified, bound from the JSON keys vxInstitutionUid and
 * vxpatientuid. validate throws NullPointerException naming the missing key, and the no-argument
 * constructor lets Jackson create the object.
 */
package com.cz.a3cz.aislifesdkadapter.institution.exchange;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class IdentifyPatientRequest {

	@JsonProperty("vxInstitutionUid")
	private String institutionId;
	@JsonProperty("vxpatientuid")
	private String patientId;

	public void validate() {
		Objects.requireNonNull(institutionId, "vxInstitutionUid cannot be null");
		Objects.requireNonNull(patientId, "vxpatientuid cannot be null");
	}
}
