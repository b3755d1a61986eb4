/*
 * Carries receipts under the JSON key "appointmentreceipt" and projects them into two parallel
 * lists of ids.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointmentReceipt;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ProcessAppointmentsRequest extends BaseAppointmentRequest {

    @JsonProperty("appointmentreceipt")
    private Collection<AisAppointmentReceipt> appointmentReceipts;

    /**
     * Both projections stream the same receipts in order, so position i in appointmentIds and in
     * calendarIds comes from the same receipt. Duplicates are kept, and a null receipts collection
     * throws NullPointerException here.
     */
    public Collection<String> appointmentIds() {
        return getAppointmentReceipts().stream().map(ar -> ar.getAppointmentUid()).collect(Collectors.toList());
    }

    public Collection<String> calendarIds() {
        return getAppointmentReceipts().stream().map(ar -> ar.getCalendarId()).collect(Collectors.toList());
    }

}
