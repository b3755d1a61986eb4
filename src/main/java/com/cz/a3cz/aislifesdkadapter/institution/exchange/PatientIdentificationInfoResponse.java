/*
 * Answer to the identification query. It echoes both ids under the request's JSON keys and adds an
 * identified flag, written in the order vxInstitutionUid, vxpatientuid, identified.
 */
package com.cz.a3cz.aislifesdkadapter.institution.exchange;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
@JsonPropertyOrder({ "vxInstitutionUid", "vxpatientuid", "identified" })
public class PatientIdentificationInfoResponse {

	@JsonProperty("vxInstitutionUid")
	private String institutionId;
	@JsonProperty("vxpatientuid")
	private String patientId;
	private boolean identified;
}
