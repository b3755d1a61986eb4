/*
 * Template for around-advice that logs a call before and after it runs. A subclass supplies the
 * logger and both message formats, and may override which parameter names are masked, the mask
 * text and pretty-printing. logMethodCall builds the signature text once and reuses it for the
 * request and response lines, so the two can be matched in the log. Each parameter value is
 * rendered through ParameterSignature, and the return value is rendered directly with Jackson. If
 * the target throws, proceed rethrows it, so only the request line is written.
 */
package com.cz.a3cz.aislifesdkadapter.common.aspect;

import com.cz.a3cz.aislifesdkadapter.common.dto.ParameterSignature;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;

public abstract class AbstractLogMethodCallAspect {

    private static final String DEFAULT_HIDDEN_PLACEHOLDER = "****";
    /**
     * Static, so one mapper is shared by every subclass and every call.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    protected abstract Logger logger();

    protected abstract String requestLogMessageFormat();

    protected abstract String responseLogMessageFormat();

    /**
     * Hides nothing by default. Entries are compared to parameter names by exact string equality.
     */
    protected String[] hiddenParameters() {
        return new String[0];
    }

    protected String hiddenPlaceholder() {
        return DEFAULT_HIDDEN_PLACEHOLDER;
    }

    protected boolean prettyPrintJson() {
        return true;
    }

    /**
     * The request is logged before proceed and the response after it. A failing target therefore
     * leaves a request line with no matching response line.
     */
    protected Object logMethodCall(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Collection<ParameterSignature> parameterSignatures =
                ParameterSignature.fromMethodSignature(methodSignature, joinPoint.getArgs());

        String methodSignatureLog = methodSignatureLog(methodSignature, parameterSignatures);
        logger().info(requestLogMessageFormat(), methodSignatureLog, requestParameterValuesLog(parameterSignatures));

        Object response = joinPoint.proceed();

        logger().info(responseLogMessageFormat(), methodSignatureLog, responseValueLog(response));
        return response;
    }

    /**
     * getName yields the fully qualified return type, for example "java.util.Collection", followed
     * by the method name and the parameter text.
     */
    private String methodSignatureLog(MethodSignature signature, Collection<ParameterSignature> parameterSignatures) {
        return String.format("%s %s(%s)", signature.getReturnType().getName(), signature.getName(),
                ParameterSignature.toTypeAndNameString(parameterSignatures));
    }

    private String requestParameterValuesLog(Collection<ParameterSignature> parameterSignatures) {
        // With hidden {"institutionKey"} and parameters institutionKey and calendarIds, the result
        // is "****, " followed by the JSON of calendarIds. Values are joined in parameter order.
        Collection<String> hiddenParameters = Arrays.asList(hiddenParameters());
        return parameterSignatures.stream()
                .map(ps -> hiddenParameters.contains(ps.getName()) ? hiddenPlaceholder() : ps.valueAsString(objectMapper, prettyPrintJson()))
                .collect(Collectors.joining(", "));
    }

    /**
     * A response that cannot be serialized falls back to the class name. A null response serializes
     * as "null" without reaching the catch.
     */
    private String responseValueLog(Object response) {
        try {
            return prettyPrintJson() ? objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(response) :
                    objectMapper.writeValueAsString(response);
        } catch (JsonProcessingException e) {
            // class is not and cannot be serialized. Let's log just name
            return String.format("Unprintable to JASON: %s", response.getClass().getName());
        }
    }
}
