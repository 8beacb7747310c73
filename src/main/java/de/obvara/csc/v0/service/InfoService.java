/*
 * Answers the v0 info request by fetching the service description from the backend and then
 * overriding its fields with configured values wherever one is set. Configuration arrives through
 * the Spring @Value fields or the setters. Properties left unconfigured resolve to null, and in
 * that case the backend's value is kept. The spec version always comes from configuration, with a
 * built-in default, and the language always comes from the backend.
 */
package de.obvara.csc.v0.service;

import de.obvara.csc.v1.types.info.EAuth;
import de.obvara.csc.v0.types.info.InfoInfoRequest;
import de.obvara.csc.v1.types.info.InfoInfoResponse;
import de.obvara.rsig.backend.RemoteSigningException;
import de.obvara.rsig.backend.info.BEAuthType;
import de.obvara.rsig.backend.info.BEInfoRequest;
import de.obvara.rsig.backend.info.BEInfoResponse;
import de.obvara.rsig.backend.util.EnumMaps;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * REST endpoint of the v0 info API; configured values override the
 * backend's answer.
 */
@Component("v0.infoService")
@Path("/v0/info")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class InfoService extends CommonService {

	// Unlike the other properties, specs has a non-null default, so the response carries a spec
	// version unless it is configured otherwise or set to null.
	@Value("${service.v0.info.specs:0.1.7.9}")
	private String specs;
	@Value("${service.v0.info.name:#{null}}")
	private String name;
	@Value("${service.v0.info.description:#{null}}")
	private String description;
	@Value("${service.v0.info.logo:#{null}}")
	private String logo;
	@Value("${service.v0.info.region:#{null}}")
	private String region;
	@Value("${service.v0.info.authTypes:#{null}}")
	private Set<BEAuthType> authTypes;
	@Value("${service.v0.info.methods:#{null}}")
	private List<String> methods;
	@Value("${service.v0.info.oauth2Server:#{null}}")
	private String oAuth2Server;

	// Translates backend authentication types to API ones; it is used for both the backend's list
	// and the configured set.
	private Map<BEAuthType, EAuth> fromBEAuthType;

	public InfoService() {
		fromBEAuthType = EnumMaps.mapping(BEAuthType.class, EAuth.class);
	}

	private InfoInfoResponse fromBackend(BEInfoResponse beResponse) {
		// The backend's auth types are always converted, even when a configured set later replaces
		// them.
		final List<EAuth> beAuthTypes = beResponse.getAuthTypes().stream().map(fromBEAuthType::get).collect(Collectors.toList());
		List<EAuth> tempAuthTypes = null;
		// A configured set, when present, replaces the backend list entirely instead of being
		// merged; the resulting order is the set's iteration order.
		if (getAuthTypes() != null) {
			tempAuthTypes = getAuthTypes().stream().map(fromBEAuthType::get).collect(Collectors.toList());
		}
		InfoInfoResponse response = new InfoInfoResponse();
		response.setSpecs(getSpecs());
		response.setLang(beResponse.getLang());
		response.setName(getName() == null ? beResponse.getName() : getName());
		response.setLogo(getLogo() == null ? beResponse.getLogo() : getLogo());
		response.setRegion(getRegion() == null ? beResponse.getRegion() : getRegion());
		response.setDescription(getDescription() == null ? beResponse.getDescription() : getDescription());
		response.setAuthType(tempAuthTypes == null ? beAuthTypes : tempAuthTypes);
		// A configured OAuth2 server wins over the backend's. The authorize path is appended to
		// whichever base is chosen, so base B becomes B/oauth2/authorize; when neither is set, the
		// field stays null.
		String tmpOauth2 = beResponse.getOAuth2();
		if (getoAuth2Server() != null) {
			tmpOauth2 = getoAuth2Server();
		}
		response.setOauth2(tmpOauth2 == null ? null : tmpOauth2 + "/oauth2/authorize");
		response.setMethods(getMethods() == null ? beResponse.getMethods() : getMethods());
		return response;
	}

	public Set<BEAuthType> getAuthTypes() {
		return authTypes;
	}

	public String getDescription() {
		return description;
	}

	public String getLogo() {
		return logo;
	}

	public List<String> getMethods() {
		return methods;
	}

	public String getName() {
		return name;
	}

	public String getoAuth2Server() {
		return oAuth2Server;
	}

	public String getRegion() {
		return region;
	}

	public String getSpecs() {
		return specs;
	}

	// Bound to the class path itself, since the method has no @Path of its own.
	@POST
	public InfoInfoResponse info(@Context HttpServletRequest httpServletRequest, InfoInfoRequest request)
			throws RemoteSigningException {
		BEInfoRequest beRequest = toBackend(httpServletRequest, request);
		BEInfoResponse beResponse = getBackend().info(beRequest);
		return fromBackend(beResponse);
	}

	public void setAuthTypes(Set<BEAuthType> authTypes) {
		this.authTypes = authTypes;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMethods(List<String> methods) {
		this.methods = methods;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setoAuth2Server(String oAuth2Server) {
		this.oAuth2Server = oAuth2Server;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	// A null body yields a backend request holding only the servlet request; otherwise the
	// requested language is passed on.
	private BEInfoRequest toBackend(HttpServletRequest httpServletRequest, InfoInfoRequest request) {
		return request == null ? new BEInfoRequest(httpServletRequest) : new BEInfoRequest(httpServletRequest,
				request.getLang());
	}

}
