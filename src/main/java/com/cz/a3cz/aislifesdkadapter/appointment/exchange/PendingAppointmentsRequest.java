/*
 * Holds a collection of calendar ids on top of the BaseRestRequest fields, and Lombok equality
 * compares only this class's own field.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.common.exchange.BaseRestRequest;

import java.util.Collection;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class PendingAppointmentsRequest extends BaseRestRequest {
    private Collection<String> calendarIds;
}
