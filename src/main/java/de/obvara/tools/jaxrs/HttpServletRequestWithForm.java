/*
 * Wraps a servlet request so that parameter lookups are answered from a form map supplied by the
 * caller. With hideQuery set, each parameter method consults only the form. Otherwise form values
 * win for each name, and the wrapped request's parameters fill in names the form lacks. The form
 * is held by reference and read on every call, so later changes to it show through.
 */
package de.obvara.tools.jaxrs;

import de.obvara.tools.collection.ListTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.ws.rs.core.MultivaluedMap;

public class HttpServletRequestWithForm extends HttpServletRequestWrapper {

	private final MultivaluedMap<String, String> form;

	private final boolean hideQuery;

	/**
	 * Create a wrapper, that hides query parameters in favour of form
	 * parameters. This assures a predictable request parameter set consisting of
	 * the parameters read from the form content.
	 */
	public HttpServletRequestWithForm(HttpServletRequest request, MultivaluedMap<String, String> form) {
		this(request, form, true);
	}

	public HttpServletRequestWithForm(HttpServletRequest request, MultivaluedMap<String, String> form,
			boolean hideQuery) {
		super(request);
		this.form = form;
		this.hideQuery = hideQuery;
	}

	@Override
	public String getParameter(String name) {
		String result = form.getFirst(name);
		// When hiding is on, a name missing from the form gives null even if the query has it;
		// with ?a=1 and an empty form, "a" yields null.
		if (isHideQuery() || result != null) {
			return result;
		}
		return super.getParameter(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// Copying the wrapped map lets form entries replace query entries of the same name without
		// touching the wrapped request's map.
		Map<String, String[]> params = isHideQuery() ? new HashMap<String, String[]>()
				: new HashMap<String, String[]>(super.getParameterMap());
		form.entrySet().stream().forEach(entry -> {
			String[] ss = params.put(entry.getKey(), toArray(entry.getValue()));
		});
		return params;
	}

	@Override
	public Enumeration<String> getParameterNames() {
		// The list is not deduplicated, so a name present in both the query and the form appears
		// twice when hiding is off.
		List<String> params = isHideQuery() ? new ArrayList<String>() : ListTools.toList(super.getParameterNames());
		params.addAll(form.keySet());
		return Collections.enumeration(params);
	}

	@Override
	public String[] getParameterValues(String name) {
		List<String> result = form.getOrDefault(name, null);
		if (isHideQuery() || result != null) {
			// Unlike getParameter, a missing name under hiding gives an empty array rather than
			// null.
			return result == null ? new String[0] : toArray(result);
		}
		return super.getParameterValues(name);
	}

	public boolean isHideQuery() {
		return hideQuery;
	}

	protected String[] toArray(List<String> values) {
		// The array is sized to the list, so toArray fills it in place.
		return values.toArray(new String[values.size()]);
	}

}
