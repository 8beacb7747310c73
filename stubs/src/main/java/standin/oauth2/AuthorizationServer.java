/*
 * Stand-in for the OAuth2 authorization server that the CSC server's /v0/oauth2/token forwards to
 * (setting backend.oauth2Server; empty means <request root>/authorization/api/rest). It answers
 * under that path of the server that installs it (setting context.initializer.classes). A browser
 * at /oauth2/authorize gives the user name (login_hint) and is led through the server's sign-me
 * identify flow (/v0/private/sign-me/identify, whose sign-me pages return to /oauth2/callback);
 * then it is redirected to the client's redirect_uri with a code. /oauth2/token exchanges the code
 * once, for the client of the settings standin.oauth2.clientId and standin.oauth2.clientSecret,
 * into the access token that the identify flow ended in (a Bearer token of the server).
 */
package standin.oauth2;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.UriComponentsBuilder;

public class AuthorizationServer extends HttpServlet implements ApplicationContextInitializer<GenericApplicationContext> {

	private static final long serialVersionUID = 1L;

	private static final String PATH = "/authorization/api/rest/oauth2";

	private static final ObjectMapper Json = new ObjectMapper();

	/**
	 * The grants of the issued codes: client, redirect URI, state and access token.
	 */
	private final Map<String, Map<String, Object>> codes = new ConcurrentHashMap<>();

	private transient Environment environment;

	/**
	 * POSTs the JSON body to the server and gives its answer, a process stage.
	 */
	private static Map<String, Object> call(String url, Map<String, Object> body) throws IOException {
		try {
			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(Json.writeValueAsString(body))).build(),
					HttpResponse.BodyHandlers.ofString());
			return Json.readValue(response.body(), Map.class);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Authorization requests and the returns from the sign-me pages: the browser goes on to the
	 * next page, or back to the client with a code or an error.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String server = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
		Map<String, Object> stage;
		if ("/authorize".equals(req.getPathInfo())) {
			if (req.getParameter("login_hint") == null) {
				resp.setContentType("text/html;charset=utf-8");
				StringBuilder form = new StringBuilder("<html><body><form>User name <input name=\"login_hint\">");
				req.getParameterMap().forEach((name, values) -> form.append("<input type=\"hidden\" name=\"")
						.append(HtmlUtils.htmlEscape(name)).append("\" value=\"").append(HtmlUtils.htmlEscape(values[0])).append("\">"));
				resp.getWriter().write(form.append("<input type=\"submit\"></form></body></html>").toString());
				return;
			}
			Map<String, Object> grant = new HashMap<>();
			grant.put("client_id", req.getParameter("client_id"));
			grant.put("redirect_uri", req.getParameter("redirect_uri"));
			grant.put("state", req.getParameter("state"));
			Map<String, Object> identify = new HashMap<>();
			identify.put("userName", req.getParameter("login_hint"));
			identify.put("clientId", req.getParameter("client_id"));
			identify.put("callbackUrl", server + PATH + "/callback");
			identify.put("clientData", grant);
			stage = call(server + "/v0/private/sign-me/identify", identify);
		} else if ("/callback".equals(req.getPathInfo())) {
			stage = call(server + "/v0/private/sign-me/resume",
					Map.of("state", req.getParameter("state"), "outcome", req.getParameter("outcome")));
		} else {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String scheme = String.valueOf(stage.get("scheme"));
		if (scheme.endsWith(":HttpRedirect")) {
			resp.sendRedirect((String) stage.get("url"));
			return;
		}
		Map<String, Object> grant = (Map<String, Object>) stage.get("clientData");
		if (grant == null) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "identification failed: " + stage.get("error"));
			return;
		}
		UriComponentsBuilder target = UriComponentsBuilder.fromUriString((String) grant.get("redirect_uri"));
		if (scheme.endsWith(":Result")) {
			String code = UUID.randomUUID().toString();
			grant.put("access_token", ((Map<String, Object>) stage.get("result")).get("value"));
			codes.put(code, grant);
			target.queryParam("code", code);
		} else {
			target.queryParam("error", "access_denied");
		}
		if (grant.get("state") != null) {
			target.queryParam("state", grant.get("state"));
		}
		resp.sendRedirect(target.build().encode().toUriString());
	}

	/**
	 * The token request: a code gives its access token once, to the client it was issued to.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		if (!"/token".equals(req.getPathInfo())) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String clientId = req.getParameter("client_id");
		Map<String, Object> grant = codes.remove(String.valueOf(req.getParameter("code")));
		Map<String, Object> answer = new HashMap<>();
		if (!Objects.equals(environment.getProperty("standin.oauth2.clientId"), clientId)
				|| !Objects.equals(environment.getProperty("standin.oauth2.clientSecret"), req.getParameter("client_secret"))) {
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			answer.put("error", "invalid_client");
		} else if (grant == null || !"authorization_code".equals(req.getParameter("grant_type"))
				|| !Objects.equals(grant.get("client_id"), clientId)
				|| !Objects.equals(grant.get("redirect_uri"), req.getParameter("redirect_uri"))) {
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			answer.put("error", "invalid_grant");
		} else {
			answer.put("access_token", grant.get("access_token"));
			answer.put("token_type", "Bearer");
			answer.put("expires_in", 3600);
		}
		resp.setContentType("application/json");
		Json.writeValue(resp.getOutputStream(), answer);
	}

	/**
	 * Serves this under its path in the server.
	 */
	@Override
	public void initialize(GenericApplicationContext context) {
		environment = context.getEnvironment();
		context.registerBean("oauth2AuthorizationServer", ServletRegistrationBean.class,
				() -> new ServletRegistrationBean<>(this, PATH + "/*"));
	}

}
