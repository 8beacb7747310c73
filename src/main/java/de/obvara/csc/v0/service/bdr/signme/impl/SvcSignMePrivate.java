/*
 * JAX-RS endpoints under /v0/private/sign-me that pass identify and sign requests to the
 * configured backend, which must be a SignMeBackendPlain. They also resume a suspended process
 * from a state string. Resume comes in two forms: POST returns the next ProcessStage as JSON,
 * while GET takes query parameters and turns the stage into a plain-text message or a redirect.
 * The GET form catches every exception. Both forms share privateResumeBasic, which restores the
 * completion chain held in the ProcessContext and triggers it with the outcome.
 */
package de.obvara.csc.v0.service.bdr.signme.impl;

import de.obvara.csc.v0.backend.bdr.signme.plain.SignMeBackendPlain;
import de.obvara.csc.v0.service.CommonService;
import de.obvara.csc.v0.service.bdr.signme.api.RequestPrivateIdentify;
import de.obvara.csc.v0.service.bdr.signme.api.RequestPrivateResume;
import de.obvara.csc.v0.service.bdr.signme.api.RequestPrivateSign;
import de.obvara.rsig.backend.RemoteSigningBackend;
import de.obvara.tools.exception.ExceptionTools;
import de.obvara.tools.process.model.ProcessCompletionChain;
import de.obvara.tools.process.model.ProcessContext;
import de.obvara.tools.process.stage.ProcessCancelStage;
import de.obvara.tools.process.stage.ProcessErrorStage;
import de.obvara.tools.process.stage.ProcessRedirectStage;
import de.obvara.tools.process.stage.ProcessResultStage;
import de.obvara.tools.process.stage.ProcessStage;
import de.obvara.tools.string.StringTools;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * REST endpoints for the private sign-me identify, resume and sign calls,
 * delegating to a {@link SignMeBackendPlain}.
 */
@Component
@Path("/v0/private")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class SvcSignMePrivate extends CommonService {

	static {
		// Runs once, when the class loads, so the shared mapper knows the signme serializers
		// before any request is served.
		de.obvara.rsig.backend.util.PrettyPrintModule.MAPPER.registerModule(new PrettyPrintModule());
	}

	/**
	 * Its restore(state) call returns the chain to resume, or null when none matches.
	 */
	@Autowired
	private ProcessContext processContext;

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Path("/sign-me/identify")
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ProcessStage privateIdentify(@Context HttpServletRequest httpServletRequest,
			@Context HttpHeaders httpHeaders, RequestPrivateIdentify request) throws Exception {
		RemoteSigningBackend backend = getBackend();
		// The pattern both checks the type and binds the variable. Any other backend, including
		// null, is rejected with IllegalArgumentException.
		if (!(backend instanceof SignMeBackendPlain signMeBackend)) {
			throw new IllegalArgumentException("invalid call to backend " + backend);
		}
		return signMeBackend.fromOAuth2Identify(request);
	}

	@Path("/sign-me/resume")
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ProcessStage privateResume(RequestPrivateResume request) throws Exception {
		// Exceptions from privateResumeBasic propagate to the JAX-RS layer here, unlike in the GET
		// variant below.
		String state = request.getState();
		String outcome = request.getOutcome();
		return privateResumeBasic(state, outcome);
	}

	@Path("/sign-me/resume")
	@GET
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces({ MediaType.TEXT_PLAIN })
	public Response privateResume(@QueryParam("state") String state,
			@QueryParam("outcome") String outcome) throws Exception {
		// Every path ends in a 200 text response or a 303 redirect. Failures are logged and
		// reported as text, not thrown.
		try {
			ProcessStage stage = privateResumeBasic(state, outcome);
			// If a stage implemented more than one of these types, the first matching check would
			// win.
			if (stage instanceof ProcessCancelStage) {
				return Response.ok("resume has finished with cancel").build();
			}
			if (stage instanceof ProcessErrorStage) {
				Throwable throwable = ((ProcessErrorStage) stage).getOrCreateThrowable();
				String msg = ExceptionTools.getMessageShort(throwable);
				// With debug enabled, the stack trace is logged at debug level; otherwise only the
				// short message is logged at error level.
				if (this.log.isDebugEnabled()) {
					this.log.debug("resume has finished with error({})", msg,
							throwable);
				} else {
					this.log.error("resume has finished with error({})", msg);
				}
				return Response.ok("resume failed").build();
			}
			if (stage instanceof ProcessResultStage) {
				return Response.ok("resume has finished with final result").build();
			}
			if (stage instanceof ProcessRedirectStage) {
				ProcessRedirectStage redirectStage = (ProcessRedirectStage) stage;
				// The stage URL becomes a 303 See Other, which a browser follows with a GET.
				UriBuilder builder = UriBuilder.fromUri(redirectStage.getUrl());
				return Response.seeOther(builder.build()).build();
			}
			// Reached for any other stage type and for a null stage.
			return Response.ok("resume has finished with unsupported state").build();
		} catch (Exception e) {
			String msg = ExceptionTools.getMessageShort(e);
			if (this.log.isDebugEnabled()) {
				this.log.debug("resume has failed ({})", msg, e);
			} else {
				this.log.error("resume has failed ({})", msg);
			}
			return Response.ok("resume has failed").build();
		}
	}

	/**
	 * Shared by both resume endpoints. The checks run in a fixed order: backend type, then
	 * outcome, then state. So a request missing both outcome and state reports "'outcome'
	 * required".
	 */
	protected ProcessStage privateResumeBasic(String state, String outcome)
			throws IOException {
		RemoteSigningBackend backend = getBackend();
		if (!(backend instanceof SignMeBackendPlain)) {
			throw new IllegalArgumentException("invalid call to backend " + backend);
		}
		if (StringTools.isEmpty(outcome)) {
			throw new IllegalArgumentException("'outcome' required");
		}
		// A null result is reported as a missing state, whatever the cause.
		ProcessCompletionChain chain = this.processContext.restore(state);
		if (chain == null) {
			throw new IllegalArgumentException("'state' required");
		}
		// The outcome decides how the restored chain continues, and both endpoints act on the
		// stage it returns.
		return chain.trigger(outcome);
	}

	@Path("/sign-me/sign")
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public ProcessStage privateSign(RequestPrivateSign request) throws Exception {
		RemoteSigningBackend backend = getBackend();
		// Same backend check as in identify. The request is then handed to fromOAuth2Sign.
		if (!(backend instanceof SignMeBackendPlain signMeBackend)) {
			throw new IllegalArgumentException("invalid call to backend " + backend);
		}
		return signMeBackend.fromOAuth2Sign(request);
	}

}
