package com.cz.a3cz.aislifesdkadapter.appointment.exchange;

import com.cz.a3cz.aislifesdkadapter.common.exchange.BaseRestRequest;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import lombok.Data;

@Data
public class AppointmentsByIdsRequest extends BaseRestRequest {
    /**
     * Bound to the JSON key "appointmentuids"; the setter carries the same name, so reading and
     * writing use the same key.
     */
    @JsonProperty("appointmentuids")
    private Collection<String> appointmentIds;

    public Collection<String> getAppointmentIds() {
        return appointmentIds;
    }

    @JsonProperty("appointmentuids")
    public void setAppointmentIds(final Collection<String> appointmentIds) {
        this.appointmentIds = appointmentIds;
    }
}
