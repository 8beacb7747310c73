package de.obvara.csc.v1.types.info;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

/**
 * Service description
 */
public class InfoInfoResponse {

    /**
     * the version of CSC API supported by this RSSP.
     */
    private String specs;

    /**
     * the RSSP name
     */
    private String name;

    /**
     * the URL of a logo image representing the RSSP (optional)
     */
    private String logo;

    /**
     * a geographical description identifying the country or region where the service is located
     */
    private String region;

    /**
     * the (first) primary language supported by this RSSP. It specifies the default language for error messages.
     */
    private String lang;

    /**
     * a brief description of the service
     */
    private String description;

    /**
     * indicates the authorization mechanisms supported by this RSSP
     */
    private List<EAuth> authType;

    /**
     * string specifying the base URL of the OAuth2.0 RESTful API
     * (optional, only if oauth2code or oauth2client
     * are listed in auth_type)
     */
    @JsonInclude(NON_NULL)
    private String oauth2;

    /**
     * a list of all the implemented methods.
     */
    private List<String> methods;

    /**
     * Only oauth2 is left out when null. Every other null field here is written as null. By
     * default an auth string not listed in EAuth fails deserialization.
     */
    public List<EAuth> getAuthType() {
        return authType;
    }

    public String getDescription() {
        return description;
    }

    public String getLang() {
        return lang;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Returned as stored. This is null when the server sent no list.
     */
    public List<String> getMethods() {
        return methods;
    }

    public String getName() {
        return name;
    }

    /**
     * Expected only when authType contains OAUTH2_CODE or OAUTH2_CLIENT. Otherwise it is usually
     * null.
     */
    public String getOauth2() {
        return oauth2;
    }

    public String getRegion() {
        return region;
    }

    public String getSpecs() {
        return specs;
    }

    public void setAuthType(List<EAuth> authType) {
        this.authType = authType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

    public void setOauth2(String oauth2) {
        this.oauth2 = oauth2;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }
}
