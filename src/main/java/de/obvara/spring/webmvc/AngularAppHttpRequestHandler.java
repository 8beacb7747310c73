/*
 * Serves a single-page Angular app from the classpath, checking optional override locations first.
 * afterPropertiesSet wires up three things: the locations, a resolver that sends extension-less
 * paths to index.html, and a transformer that rewrites the base href in index.html. The static
 * path, app name and override locations must be set before afterPropertiesSet, because it reads
 * them only there.
 */
package de.obvara.spring.webmvc;

import de.obvara.tools.file.PathTools;
import de.obvara.tools.jaxrs.JaxrsTools;
import de.obvara.tools.stream.StreamTools;
import de.obvara.tools.string.StringTools;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.web.servlet.resource.PathResourceResolver;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;
import org.springframework.web.servlet.resource.ResourceResolver;
import org.springframework.web.servlet.resource.ResourceTransformer;
import org.springframework.web.servlet.resource.ResourceTransformerChain;
import org.springframework.web.servlet.resource.TransformedResource;

/**
 * Add an "inline" handler for a jar packaged Angular application
 */
public class AngularAppHttpRequestHandler extends ResourceHttpRequestHandler {

	private String staticPath;

	private final List<Resource> overrideLocations = new ArrayList<>();

	private String appName;

	private String appPath;

	public void addOverrideLocation(Resource overrideLocation) {
		overrideLocations.add(overrideLocation);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// With app name "shop" and no static path, the folder is "shop/" under classpath:/static/.
		String tmpPath = PathTools.join("classpath:/static/", getStaticPath());
		List<Resource> locations = new ArrayList<Resource>();
		// Override locations are listed first, and the path resolver tries locations in order, so
		// a file there shadows the packaged copy.
		locations.addAll(getOverrideLocations());
		ApplicationContext applicationContext = obtainApplicationContext();
		locations.add(applicationContext.getResource(tmpPath));
		setLocations(locations);
		// paths without a file extension are routed to the app's index.html
		setResourceResolvers(Arrays.asList(new ResourceResolver[] { new PathResourceResolver() {
			@Override
			protected Resource getResource(String resourcePath, Resource location) throws IOException {
				if (!resourcePath.contains(".")) {
					resourcePath = "index.html";
				}
				return super.getResource(resourcePath, location);
			}
		} }));
		List<ResourceTransformer> resourceTransformers = new ArrayList<ResourceTransformer>(
				getResourceTransformers());
		// Appended after the existing transformers, and it calls the chain first, so it rewrites
		// their output.
		resourceTransformers.add(this::transformNgIndex);
		setResourceTransformers(resourceTransformers);
		// Runs last so that the parent sees the locations, resolvers and transformers set above.
		super.afterPropertiesSet();
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPath() {
		return appPath;
	}

	public List<Resource> getOverrideLocations() {
		// Returns a copy, so callers cannot change the handler's list through it.
		return new ArrayList<Resource>(overrideLocations);
	}

	public String getStaticPath() {
		if (StringTools.isEmpty(staticPath)) {
			return PathTools.withTrailingSeparator(getAppName());
		} else {
			return PathTools.withTrailingSeparator(staticPath);
		}
	}

	/**
	 * The app's own root, an empty path, is routed to its index.html too.
	 */
	@Override
	protected String processPath(String path) {
		path = super.processPath(path);
		return path.isEmpty() ? "index.html" : path;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setStaticPath(String path) {
		this.staticPath = path;
	}

	protected Resource transformNgIndex(HttpServletRequest request, Resource resource,
			ResourceTransformerChain transformerChain) throws IOException {
		resource = transformerChain.transform(request, resource);
		String filename = resource.getFilename();
		// Only a resource whose file name is exactly index.html is rewritten.
		if (!"index.html".equals(filename)) {
			return resource;
		}
		String content = StreamTools.getString(resource.getInputStream(), StandardCharsets.UTF_8);
		// we replace the base uri with the current context path
		String baseHref = JaxrsTools.getRequestContextPath(request);
		if (!StringTools.isEmpty(getAppPath())) {
			baseHref = PathTools.join(baseHref, getAppPath());
		}
		baseHref = PathTools.join(baseHref, getAppName());
		baseHref = PathTools.withTrailingSeparator(baseHref);
		// Only base tags in exactly this form, with href as the sole attribute, are replaced. The
		// new href is the context path, then the app path if set, then the app name, ending with a
		// separator.
		content = content.replaceAll("<base href=\"[^\"]*\">", "<base href=\"" + baseHref + "\">");
		return new TransformedResource(resource, content.getBytes(StandardCharsets.UTF_8));
	}

}
