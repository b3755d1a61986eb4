/*
 * Shared base for appointment-changing requests that adds a skipNotification flag, false by
 * default.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.common.exchange.BaseRestRequest;

import lombok.Data;

@Data
public abstract class BaseAppointmentRequest extends BaseRestRequest {
    private boolean skipNotification = false;
}
