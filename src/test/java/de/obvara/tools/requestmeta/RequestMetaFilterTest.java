/*
 * Checks that the servlet filter records metadata for a request it passes on, and that the JAX-RS
 * service lists that record. One POST goes through the filter. The listing taken afterwards must
 * hold exactly one entry whose id equals the x-obvara-meta-id response header and whose heap usage
 * is positive.
 */
package de.obvara.tools.requestmeta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.tools.requestmeta.jaxrs.SvcRequestMetaData;
import de.obvara.tools.requestmeta.model.RequestMetaData;
import de.obvara.tools.requestmeta.servlet.RequestMetaFilter;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class RequestMetaFilterTest {

	@Test
	void filteredRequestsAreListedByTheService() throws Exception {
		SvcRequestMetaData service = new SvcRequestMetaData();
		// The result of this first listing is discarded; only the listing taken after the filter
		// runs is checked.
		service.getRequestMetaData();
		MockHttpServletResponse response = new MockHttpServletResponse();
		new RequestMetaFilter().doFilter(new MockHttpServletRequest("POST", "/v0/info"), response, new MockFilterChain());

		@SuppressWarnings("unchecked")
		List<RequestMetaData> listed = (List<RequestMetaData>) service.getRequestMetaData().getEntity();
		assertEquals(1, listed.size());
		// The header holds the id as text, so the record's id is turned into a string before
		// comparing.
		assertEquals(response.getHeader("x-obvara-meta-id"), "" + listed.get(0).getId());
		assertTrue(listed.get(0).getHeapMemoryUsage().getUsed() > 0);
	}
}
