/*
 * Converts patients both ways between the flat AIS shape and the client library's nested Patient,
 * Person and Telecom objects. toLifePatient fills the Patient ids, then a Person holding names,
 * the converted date and gender, and a telecom list. fromLifePatient walks the same path in
 * reverse and leaves fields null when the Person or its telecom data is missing. Date and sex
 * values go through Converters, and the phone and email type codes come from Constants, so both
 * directions use the same codes.
 */
package com.cz.a3cz.aislifesdkadapter.appointment.dto;

import com.jalmenex.life.catalogs.dto.CommunicationType;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;
import com.cz.a3cz.aislifesdkadapter.common.dto.SerializableParameter;
import com.cz.a3cz.aislifesdkadapter.common.util.Constants;
import com.cz.a3cz.aislifesdkadapter.common.util.Converters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.val;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class AisPatient implements SerializableParameter {

    /**
     * Date and sex stay strings here; their format is whatever Converters produces and accepts.
     */
    private String dayOfBirth;
    private String emailAddress;
    private String firstName;
    private String kindOfInsurance;
    private String lastName;
    private String mobileNumber;
    private String sex;
    private String vxPatientNumber;
    private String vxPatientUid;

    public static Patient toLifePatient(AisPatient source) {
        if (source == null) {
            return null;
        }
        Patient result = new Patient();
        result.setCgmId(source.getVxPatientUid());
        result.setCgmNumber(source.getVxPatientNumber());
        result.setPersonalData(toLifePerson(source));
        return result;
    }

    private static Person toLifePerson(AisPatient source) {
        Person result = new Person();
        result.setGivenName(source.getFirstName());
        result.setFamilyName(source.getLastName());
        result.setDateOfBirth(Converters.aisDateToLocalDate(source.getDayOfBirth()));
        result.setGender(Converters.aisSexToLifeGender(source.getSex()));
        result.setTelecoms(toLifeTelecoms(source));
        return result;
    }

    private static Collection<Telecom> toLifeTelecoms(AisPatient source) {
        // When neither contact is set, the Person gets a null telecom collection rather than an
        // empty list.
        if (source.getMobileNumber() == null && source.getEmailAddress() == null) {
            return null;
        }
        // Phone is added before email, so a patient with both yields a two-element list in that
        // order.
        List<Telecom> result = new ArrayList<>();
        if (source.getMobileNumber() != null) {
            Telecom phone = new Telecom();
            phone.setType(new CommunicationType());
            phone.getType().setCode(Constants.LIFE_TELECOM_TYPE_CODE_PHONE);
            phone.setTelecomData(source.getMobileNumber());
            result.add(phone);
        }
        if (source.getEmailAddress() != null) {
            Telecom email = new Telecom();
            email.setType(new CommunicationType());
            email.getType().setCode(Constants.LIFE_TELECOM_TYPE_CODE_EMAIL);
            email.setTelecomData(source.getEmailAddress());
            result.add(email);
        }
        return result;
    }

    public static AisPatient fromLifePatient(Patient source) {
        if (source == null) {
            return null;
        }
        AisPatient result = new AisPatient();
        result.setVxPatientNumber(source.getCgmNumber());
        result.setVxPatientUid(source.getCgmId());
        // The insurance kind is always the fixed constant, whatever the source Patient carries.
        result.setKindOfInsurance(Constants.AIS_KIND_OF_INSURANCE);
        fromLifePerson(result, source.getPersonalData());
        return result;
    }

    private static void fromLifePerson(AisPatient result, Person sourcePerson) {
        // A Patient without personal data keeps only its ids and insurance kind; names, birth
        // date, sex and contacts stay null.
        if (sourcePerson == null) {
            return;
        }
        result.setFirstName(sourcePerson.getGivenName());
        result.setLastName(sourcePerson.getFamilyName());
        result.setDayOfBirth(Converters.localDateToAisDate(sourcePerson.getDateOfBirth()));
        result.setSex(Converters.lifeGenderToAisSex(sourcePerson.getGender()));
        fromLifeTelecoms(result, sourcePerson.getTelecoms());
    }

    private static void fromLifeTelecoms(AisPatient result, Collection<Telecom> sourceTelecoms) {
        if (sourceTelecoms == null || sourceTelecoms.isEmpty()) {
            return;
        }
        // Each telecom is keyed by its type code up to the first underscore, so a code like A_B is
        // grouped as A, and a code without an underscore keys as itself. If two telecoms share a
        // key, the first one met wins.
        val telecoms = sourceTelecoms.stream().collect(Collectors.toMap(t -> t.getType().getCode().split("_")[0], Telecom::getTelecomData, (oldValue, newValue) -> oldValue));
        // Only keys equal to the phone and email constants are copied; telecoms of any other type
        // are ignored.
        if (telecoms.containsKey(Constants.LIFE_TELECOM_TYPE_CODE_PHONE)) {
            result.setMobileNumber(telecoms.get(Constants.LIFE_TELECOM_TYPE_CODE_PHONE));
        }
        if (telecoms.containsKey(Constants.LIFE_TELECOM_TYPE_CODE_EMAIL)) {
            result.setEmailAddress(telecoms.get(Constants.LIFE_TELECOM_TYPE_CODE_EMAIL));
        }
    }

}
