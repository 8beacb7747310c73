package de.obvara.spring.schema.widget;

import org.springframework.beans.factory.xml.AbstractSimpleBeanDefinitionParser;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.w3c.dom.Element;

/**
 * The namespace http://obvara.de/schema/widget (see META-INF/spring.handlers): "widget" and
 * "action" elements, and the "icon" and "label" child elements of a widget, whose attributes are
 * the properties of an IconDefinition (descriptor, css) and a StyledTextDefinition
 * (message-string, css).
 */
public class WidgetNamespaceHandler extends NamespaceHandlerSupport {

	static class PropertiesParser extends AbstractSimpleBeanDefinitionParser {
		private final String className;

		PropertiesParser(String className) {
			this.className = className;
		}

		@Override
		protected String getBeanClassName(Element element) {
			return className;
		}
	}

	@Override
	public void init() {
		registerBeanDefinitionParser("widget", new WidgetBeanDefinitionParser());
		registerBeanDefinitionParser("action", new ActionBeanDefinitionParser());
		registerBeanDefinitionParser("icon", new PropertiesParser("de.obvara.widget.model.IconDefinition"));
		registerBeanDefinitionParser("label", new PropertiesParser("de.obvara.widget.model.StyledTextDefinition"));
	}
}
