/*
 * Stand-in for the LIFE SDK (see README.md): its maker's SDK is served by no registry.
 */
package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.catalogs.dto.Gender;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.Collection;

import lombok.Data;

import org.joda.time.LocalDate;

@Data
public class Person {

    private String givenName;
    private String familyName;
    @JsonSerialize(using = ToStringSerializer.class)
    private LocalDate dateOfBirth;
    private Gender gender;
    private Collection<Telecom> telecoms;
}
