package com.emc.d2fs.controllers;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.GenericFilterBean;

/**
 * Answers the error of a REST request with the message of the app's exception (HTTP 500, plain text), for the
 * methods whose error pages the servlet container leaves empty (Jetty renders the error page of GET, POST and HEAD
 * requests only: a refused PUT or DELETE came back as a bare 500).
 */
public class RestErrorFilter extends GenericFilterBean {

    private static final List<String> METHODS = Arrays.asList("PUT", "DELETE");

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (!METHODS.contains(((HttpServletRequest) request).getMethod())) {
            chain.doFilter(request, response);
            return;
        }
        Throwable error;
        try {
            chain.doFilter(request, response);
            return;
        } catch (ServletException e) {
            error = e.getCause() != null ? e.getCause() : e;
        } catch (RuntimeException e) {
            error = e;
        }
        if (response.isCommitted())
            throw new ServletException(error);
        response.reset();
        ((HttpServletResponse) response).setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write(String.valueOf(error.getMessage()));
    }
}
