/*
 * Request body for POST /v1/version; it declares nothing itself and supplies getInstitutionId
 * through BaseRestRequest.
 */
package com.cz.a3cz.aislifesdkadapter.admin.exchange;

import com.cz.a3cz.aislifesdkadapter.common.exchange.BaseRestRequest;

public class VersionRequest extends BaseRestRequest {
}
