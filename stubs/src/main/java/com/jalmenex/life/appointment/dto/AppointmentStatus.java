/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.appointment.dto;

public enum AppointmentStatus {
    REQUESTED, ACCEPTED, REJECTED, CANCELLED, WITHDRAWN, AUTO_ACCEPTED, REMOTE_ACCEPTED, REMOTE_ADJUSTED,
    REMOTE_REJECTED, ADJUSTED_REQUESTED, ADJUSTED_CANCELLED
}
