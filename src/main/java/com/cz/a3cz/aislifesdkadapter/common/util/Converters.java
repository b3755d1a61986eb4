/*
 * Translates between AIS wire values and Life SDK types. AIS dates and times are fixed-width digit
 * strings that are parsed and printed through Joda with the patterns from Constants. Sex codes map
 * to and from Gender objects, and status strings map to the AppointmentStatus enum. Every method
 * is static and stateless, and most pass a null input through as null.
 */
package com.cz.a3cz.aislifesdkadapter.common.util;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.catalogs.dto.Gender;
import com.cz.a3cz.aislifesdkadapter.common.exception.AisLifeSdkAdapterException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.springframework.util.StringUtils;

public class Converters {

	public static AppointmentStatus aisAppointmentStatusToLifeStatus(String appointmentStatus) {
		try {
			// The input is upper-cased before the lookup, so "open" is looked up as "OPEN". A name
			// with no matching constant is rethrown as the adapter exception, carrying both
			// spellings.
			return (appointmentStatus == null) ? null : AppointmentStatus.valueOf(appointmentStatus.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new AisLifeSdkAdapterException(
					"AppointmentStatus %s does not exist for AIS appointment status %s",
					e, appointmentStatus.toUpperCase(), appointmentStatus
			);
		}
	}

	public static Integer aisTimeToLifeTimeOffset(String timeStr) {
		// Yields minutes since midnight, and integer division drops the seconds: "093045" gives
		// 34245000 ms / 1000 / 60 = 570.
		return (timeStr == null) ? null : aisTimeToLocalTime(timeStr).getMillisOfDay() / 1000 / 60;
	}

	public static LocalDate aisDateToLocalDate(String dateStr) {
		return (dateStr == null) ? null : DateTimeFormat.forPattern(Constants.AIS_DATE_FORMAT).parseLocalDate(dateStr);
	}

	public static LocalTime aisTimeToLocalTime(String timeStr) {
		return (timeStr == null) ? null : DateTimeFormat.forPattern(Constants.AIS_TIME_FORMAT).parseLocalTime(timeStr);
	}

	public static String localDateToAisDate(LocalDate localDate) {
		return (localDate == null) ? null : DateTimeFormat.forPattern(Constants.AIS_DATE_FORMAT).print(localDate);
	}

	public static String localTimeToAisTime(LocalTime localTime) {
		return (localTime == null) ? null : DateTimeFormat.forPattern(Constants.AIS_TIME_FORMAT).print(localTime);
	}

	public static String lifeGenderToAisSex(Gender gender) {

		if (gender == null) {
			return Constants.AIS_SEX_UNKNOWN;
		}

		// Any other code falls to the default and gives "u".
		switch (gender.getCode()) {
			case Constants.LIFE_GENDER_CODE_MALE:
				return Constants.AIS_SEX_MALE;
			case Constants.LIFE_GENDER_CODE_FEMALE:
				return Constants.AIS_SEX_FEMALE;
			case Constants.LIFE_GENDER_CODE_UNKNOWN:
			default:
				return Constants.AIS_SEX_UNKNOWN;
		}
	}

	public static Gender aisSexToLifeGender(String sex) {
		if (sex == null) {
			return null;
		}

		Gender gender = new Gender();

		// Matching is case-sensitive: "M" is not "m", so it yields a Gender with code UNKNOWN, as
		// does any other unrecognised value.
		switch (sex) {
			case Constants.AIS_SEX_MALE:
				gender.setCode(Constants.LIFE_GENDER_CODE_MALE);
				break;
			case Constants.AIS_SEX_FEMALE:
				gender.setCode(Constants.LIFE_GENDER_CODE_FEMALE);
				break;
			case Constants.AIS_SEX_UNKNOWN:
			default:
				gender.setCode(Constants.LIFE_GENDER_CODE_UNKNOWN);
				break;
		}

		return gender;
	}

	public static Integer aisTimeAndUntilToLifeDuration(String time, String until) {
		// StringUtils.isEmpty treats null and "" alike. With both set, "090000" to "093000" gives
		// 30, and an until earlier than time gives a negative count.
		if (!StringUtils.isEmpty(time) && !StringUtils.isEmpty(until)) {
			return Minutes.minutesBetween(aisTimeToLocalTime(time), aisTimeToLocalTime(until)).getMinutes();
		} else if (!StringUtils.isEmpty(time) || !StringUtils.isEmpty(until)) {
			throw new IllegalArgumentException(
					String.format(
							"Arguments 'time' and 'until' must be either both EMPTY or both NOT EMPTY (time: '%s', until: '%s')",
							time, until
					)
			);
		} else {
			return null;
		}
	}

	public static String objectToJson(final Object object) {
		try {
			// A new default ObjectMapper is built on each call. A serialisation failure surfaces
			// as the adapter's own unchecked exception.
			return new ObjectMapper().writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new AisLifeSdkAdapterException("Error during converting an object to JSON string", e);
		}
	}
}
