/*
 * Response carrying one count under the JSON key "count"; fromLong wraps a raw long.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class PendingAppointmentCountResponse {
    /**
     * This is a primitive long, so an unset count serializes as 0 rather than null.
     */
    @JsonProperty("count")
    private long appointmentCount;

    public static PendingAppointmentCountResponse fromLong(long source) {
        PendingAppointmentCountResponse result = new PendingAppointmentCountResponse();
        result.setAppointmentCount(source);
        return result;
    }
}
