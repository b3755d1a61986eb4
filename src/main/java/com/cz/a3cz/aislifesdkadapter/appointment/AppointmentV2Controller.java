/*
 * Exposes the appointment HTTP API under /v2/appointments and hands every call to the injected
 * AppointmentService, so the controller holds no logic of its own. The read endpoints return the
 * pending appointments, or only their number, for one institution, optionally narrowed by
 * calendarIds. The create endpoint converts the incoming AIS appointments to the client library's
 * form before the service call, then converts the created ones back for the reply. Accept, reject
 * and adjust pass the institution, the target appointments and the skipNotification flag straight
 * through and answer 204 with no body.
 */
package com.cz.a3cz.aislifesdkadapter.appointment;

import com.cz.a3cz.aislifesdkadapter.appointment.dto.AisAppointment;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.AdjustAppointmentRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.CreateAppointmentsRequest;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.CreateAppointmentsResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentCountResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.PendingAppointmentsResponse;
import com.cz.a3cz.aislifesdkadapter.appointment.exchange.ProcessAppointmentsRequest;

import java.util.Collection;

import lombok.val;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v2/appointments")
public class AppointmentV2Controller {

    /**
     * Field-injected by Spring. It is the only state the controller holds, so nothing is kept
     * between requests.
     */
    @Autowired
    private AppointmentService appointmentService;

    @ResponseBody
    @GetMapping("/pending/{institutionId}")
    public PendingAppointmentsResponse getPendingAppointments(@PathVariable String institutionId,
                                                              @RequestParam(required = false) Collection<String> calendarIds) {
        // calendarIds is optional. When the query parameter is absent it arrives as null and is
        // passed on unchanged, so the service decides what an unfiltered request means.
        val pendingAppointments = appointmentService.getPendingAppointments(institutionId, calendarIds);
        return PendingAppointmentsResponse.fromLifeAppointments(pendingAppointments);
    }

    @ResponseBody
    @GetMapping("/pending/count/{institutionId}")
    public PendingAppointmentCountResponse getPendingAppointmentCount(@PathVariable String institutionId,
                                                                      @RequestParam(required = false) Collection<String> calendarIds) {
        long appointmentCount = appointmentService.getPendingAppointmentsCount(institutionId, calendarIds);
        return PendingAppointmentCountResponse.fromLong(appointmentCount);
    }

    @ResponseBody
    @PostMapping
    public CreateAppointmentsResponse createAppointments(@RequestBody CreateAppointmentsRequest request) {
        // The request's AIS appointments are converted before the call and the service's result is
        // converted back, so the response reflects what the service returned rather than the
        // request body.
        val createdAppointments = appointmentService.createAppointments(
                request.getInstitutionId(),
                AisAppointment.toLifeAppointments(request.getAppointments()),
                request.isSkipNotification());
        return CreateAppointmentsResponse.fromLifeAppointments(createdAppointments);
    }

    /**
     * Bound to both PATCH and POST on the same path, so clients may use either verb here, whereas
     * reject and adjust accept only PATCH.
     */
    @RequestMapping(value = "/accept", method = {RequestMethod.PATCH, RequestMethod.POST})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void acceptAppointments(@RequestBody ProcessAppointmentsRequest request) {
        appointmentService.acceptAppointments(request.getInstitutionId(), request.getAppointmentReceipts(), request.isSkipNotification());
    }

    @PatchMapping("/reject")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void rejectAppointments(@RequestBody ProcessAppointmentsRequest request) {
        appointmentService.rejectAppointments(request.getInstitutionId(), request.getAppointmentReceipts(), request.isSkipNotification());
    }

    @PatchMapping("/adjust")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void adjustAppointment(@RequestBody AdjustAppointmentRequest request) {
        // Only a single adjusted appointment is sent, unlike accept and reject, which take a
        // collection of receipts.
        appointmentService.adjustAppointment(request.getInstitutionId(), request.getAdjustedAppointment(), request.isSkipNotification());
    }
}
