/*
 * Spring aspect that logs every execution of a LifeSdkService method to the logger
 * "cgm-life-sdk-method-call". It renders values as compact single-line JSON and masks any
 * parameter named institutionKey. The inherited template does all of the work; this class only
 * supplies its settings.
 */
package com.cz.a3cz.aislifesdkadapter.common.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class LogLifeSdkCallAspect extends AbstractLogMethodCallAspect {

    private static final String REQUEST_LOG_FORMAT = "LIFE SDK REQUEST {}, parameter values: {}";
    private static final String RESPONSE_LOG_FORMAT = "LIFE SDK RESPONSE {}, return value: {}";
    private static final String[] HIDDEN_PARAMETERS = {"institutionKey"};
    private static Logger logger = LoggerFactory.getLogger("cgm-life-sdk-method-call");

    /**
     * Matches any method of LifeSdkService, with any return type and any arguments.
     */
    @Pointcut("execution(* com.cz.a3cz.aislifesdkadapter.common.service.LifeSdkService.*(..))")
    public void lifeSdkServiceMethod() {
    }

    @Override
    @Around("lifeSdkServiceMethod()")
    public Object logMethodCall(ProceedingJoinPoint joinPoint) throws Throwable {
        return super.logMethodCall(joinPoint);
    }

    @Override
    protected boolean prettyPrintJson() {
        // Compact JSON keeps each call on one line, which suits the single-line formats above.
        return false;}

    @Override
    protected Logger logger() {
        return logger;
    }

    @Override
    protected String requestLogMessageFormat() {
        return REQUEST_LOG_FORMAT;
    }

    @Override
    protected String responseLogMessageFormat() {
        return RESPONSE_LOG_FORMAT;
    }

    @Override
    protected String[] hiddenParameters() {
        return HIDDEN_PARAMETERS;
    }

}
