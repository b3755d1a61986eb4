package com.cz.a3cz.aislifesdkadapter.common.util;

public class Constants {
	// AIS date and time formats
	public static final String AIS_DATE_FORMAT = "yyyyMMdd";
	public static final String AIS_TIME_FORMAT = "HHmmss";

	// AIS structures: <appointment>
	public static final String AIS_APPOINTMENT_CREATED_BY_PRACTICE = "PRACTICE";

	// AIS structures: <kvdaten>
	public static final String AIS_KIND_OF_INSURANCE = "GKV";

	// AIS structures: <patient>
	public static final String AIS_SEX_MALE = "m";
	public static final String AIS_SEX_FEMALE = "f";
	public static final String AIS_SEX_UNKNOWN = "u";

	// Life genders
	public static final String LIFE_GENDER_CODE_MALE = "MALE";
	public static final String LIFE_GENDER_CODE_FEMALE = "FEMALE";
	public static final String LIFE_GENDER_CODE_UNKNOWN = "UNKNOWN";

	// Life telecoms
	public static final String LIFE_TELECOM_TYPE_CODE_EMAIL = "EMAIL";
	public static final String LIFE_TELECOM_TYPE_CODE_PHONE = "PHONE";
}
