/*
 * Holds one method parameter's type name, name and value, built from an AspectJ MethodSignature
 * and the argument array. It can render these as "Type name" lists or as value strings. Values
 * that implement SerializableParameter or are Appointment instances are written as JSON through
 * the caller's ObjectMapper. Any other value uses toString.
 */
package com.cz.a3cz.aislifesdkadapter.common.dto;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.cz.a3cz.aislifesdkadapter.common.exception.AisLifeSdkAdapterException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.aspectj.lang.reflect.MethodSignature;

@Builder
@Data
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class ParameterSignature {
    private String typeSimpleName;
    private String name;
    private Object value;

    /**
     * Returns null for a null value rather than the string "null". prettyPrint only affects the
     * JSON branch.
     */
    public String valueAsString(ObjectMapper objectMapper, boolean prettyPrint) {
        try {
            if (value == null) {
                return null;
            } else if (value instanceof SerializableParameter || value instanceof Appointment) {
                return prettyPrint ? objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(value) : objectMapper.writeValueAsString(value);
            }
            else {
                return value.toString();
            }
        } catch (JsonProcessingException e) {
            // Jackson failures are rethrown unchecked, so callers that log parameters must be
            // ready for a runtime exception.
            throw new AisLifeSdkAdapterException("Error during parsing parameter signature value", e);
        }
    }

    public String toTypeAndNameString() {
        return String.join(" ", typeSimpleName, name);
    }

    /**
     * Example: parameters (String id, Appointment a) give "String id, Appointment a". An empty
     * collection gives an empty string.
     */
    public static String toTypeAndNameString(Collection<ParameterSignature> parameterSignatures) {
        return parameterSignatures.stream().map(ps -> ps.toTypeAndNameString()).collect(Collectors.joining(", "));
    }

    /**
     * Parameter names, types and values are matched by index. parameterValues must hold at least
     * as many entries as there are names, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static Collection<ParameterSignature> fromMethodSignature(MethodSignature signature,
                                                                     Object[] parameterValues) {
        String[] parameterNames = signature.getParameterNames();
        Class[] parameterTypes = signature.getParameterTypes();

        Collection<ParameterSignature> parameterSignatures = new ArrayList<>();

        for (int i = 0; i < parameterNames.length; i++) {
            parameterSignatures.add(builder()
                            .typeSimpleName(parameterTypes[i].getSimpleName())
                            .name(parameterNames[i])
                            .value(parameterValues[i])
                            .build()
            );
        }

        return parameterSignatures;
    }

}
