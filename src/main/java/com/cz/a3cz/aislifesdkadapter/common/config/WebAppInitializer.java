/*
 * Hooks into servlet container startup as a Spring web initializer, but onStartup registers
 * nothing on the servlet context.
 */
package com.cz.a3cz.aislifesdkadapter.common.config;

import javax.servlet.ServletContext;

import org.springframework.web.WebApplicationInitializer;

public class WebAppInitializer implements WebApplicationInitializer {

    @Override
    public void onStartup(ServletContext servletContext) {
    }
}
