/*
 * HTTP entry points under /v1 for LIFE appointments. Each handler unpacks its request body and
 * calls one AppointmentService method. Where a body is returned, it converts the resulting LIFE
 * Appointment objects into a response type. Queries answer 200 with a body and creation answers
 * 201. Accept, reject and adjust answer 204 with no body, even where the service returns
 * appointments. Only creation converts AIS input into LIFE appointments here; adjust passes the
 * AisAppointment on for the service to apply.
 */
package com.cz.a3cz.aislifesdkadapter.appointment;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.AdjustAppointmentRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.AppointmentsByFilterRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.AppointmentsByIdsRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.AppointmentsResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.CreateAppointmentsRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.CreateAppointmentsResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentCountResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentsRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentsResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.ProcessAppointmentsRequest;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1")
public class AppointmentV1Controller {

    @Autowired
    private AppointmentService appointmentService;

    @ResponseBody
    @PostMapping("/getAppointmentByIds")
    public AppointmentsResponse getAppointmentsById(@RequestBody final AppointmentsByIdsRequest request) {
        Collection<Appointment> appointments = appointmentService.getAppointmentsById(
                request.getInstitutionId(),
                request.getAppointmentIds()
        );
        return AppointmentsResponse.fromLifeAppointments(appointments);
    }

    @ResponseBody
    @PostMapping("/findAppointmentsByFilter")
    public AppointmentsResponse findAppointmentsByFilter(@RequestBody AppointmentsByFilterRequest request) {
        Collection<Appointment> appointments = appointmentService.findAppointmentsByFilter(
                request.toLifeAppointmentFilter()
        );
        return AppointmentsResponse.fromLifeAppointments(appointments);
    }

    @ResponseBody
    @PostMapping("/getPendingAppointmentRequests")
    public PendingAppointmentsResponse getPendingAppointments(@RequestBody PendingAppointmentsRequest request) {
        Collection<Appointment> pendingAppointments = appointmentService.getPendingAppointments(
                request.getInstitutionId(),
                request.getCalendarIds()
        );
        return PendingAppointmentsResponse.fromLifeAppointments(pendingAppointments);
    }

    @ResponseBody
    @PostMapping("/getPendingAppointmentRequestCount")
    public PendingAppointmentCountResponse getPendingAppointmentCount(@RequestBody PendingAppointmentsRequest request) {
        long appointmentCount = appointmentService.getPendingAppointmentsCount(request.getInstitutionId(), request.getCalendarIds());
        return PendingAppointmentCountResponse.fromLong(appointmentCount);
    }

    @ResponseBody
    @PostMapping("/createEsAppointments")
    @ResponseStatus(HttpStatus.CREATED)
    public CreateAppointmentsResponse createAppointments(@RequestBody final CreateAppointmentsRequest request) {
        Collection<Appointment> createdAppointments = appointmentService.createAppointments(
                request.getInstitutionId(),
                AisAppointment.toLifeAppointments(request.getAppointments()),
                request.isSkipNotification()
        );
        return CreateAppointmentsResponse.fromLifeAppointments(createdAppointments);
    }

    @PostMapping("/acceptEsAppointments")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void acceptAppointments(@RequestBody final ProcessAppointmentsRequest request) {
        appointmentService.acceptAppointments(
                request.getInstitutionId(),
                request.getAppointmentReceipts(),
                request.isSkipNotification()
        );
    }

    @PostMapping("/rejectEsAppointments")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void rejectAppointments(@RequestBody final ProcessAppointmentsRequest request) {
        appointmentService.rejectAppointments(
                request.getInstitutionId(),
                request.getAppointmentReceipts(),
                request.isSkipNotification()
        );
    }

    @PostMapping("/adjustEsAppointment")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void adjustAppointment(@RequestBody final AdjustAppointmentRequest request) {
        appointmentService.adjustAppointment(
                request.getInstitutionId(),
                request.getAdjustedAppointment(),
                request.isSkipNotification()
        );
    }

}
