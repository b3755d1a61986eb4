/*
 * Spring aspect that logs every method of a class whose name ends in V1Controller to the logger
 * "ais-lifesdk-adapter-rest-v1-call". It keeps the inherited pretty-printing and masks any
 * parameter named institutionKey.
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
public class LogRestApiCallAspect extends AbstractLogMethodCallAspect {

    /**
     * The newline puts multi-line pretty-printed JSON below the header, not after it on the same
     * line.
     */
    private static final String REQUEST_LOG_FORMAT = "REST REQUEST {}, parameter values (on the next line):\n{}";
    private static final String RESPONSE_LOG_FORMAT = "REST RESPONSE {}, return value (on the next line):\n{}";
    private static final String[] HIDDEN_PARAMETERS = {"institutionKey"};
    private static Logger logger = LoggerFactory.getLogger("ais-lifesdk-adapter-rest-v1-call");

    /**
     * The pattern matches controllers one package below com.cz.a3cz.aislifesdkadapter, such as
     * appointment. Classes in deeper or shallower packages are not matched.
     */
    @Pointcut("execution(* com.cz.a3cz.aislifesdkadapter.*.*V1Controller.*(..))")
    public void v1ControllerMethod() {}

    @Override
    @Around("v1ControllerMethod()")
    public Object logMethodCall(ProceedingJoinPoint joinPoint) throws Throwable {
        return super.logMethodCall(joinPoint);
    }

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
