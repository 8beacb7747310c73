/*
 * Turns any exception thrown by a controller into the "error" view, with the exception and the
 * request URL as model attributes.
 */
package de.obvara.csc.application.bdr.signme;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;

@ControllerAdvice
class SpringExceptionHandler {
	private final Logger log = LoggerFactory.getLogger(getClass());

	@ExceptionHandler(Exception.class)
	public ModelAndView handleError(HttpServletRequest req, Exception ex) {
		log.warn("request {} failed ({})", req.getRequestURL(), ex.getMessage());
		// The warn line carries only the message, while this debug line passes the exception last,
		// so SLF4J also logs its stack trace.
		log.debug("request {} failed ({})", req.getRequestURL(), ex.getMessage(), ex);
		ModelAndView mav = new ModelAndView();
		mav.addObject("exception", ex);
		mav.addObject("url", req.getRequestURL());
		mav.setViewName("error");
		return mav;
	}
}
