package de.obvara.spring.schema.widget;

import de.obvara.tools.string.StringTools;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Element;

/**
 * Parses action specifications (de.obvara.widget.model.ActionSpec) of widget callbacks.
 * 
 * <pre>
 * inline: an element with
 * do          the factory of the action, its "property" children (name, value) are the arguments
 * action, ref a reference to a registered action
 * 
 * block: an element whose child elements are inline actions, run in order
 * </pre>
 */
public final class ActionBeanDefinitionParser {

	private static final String ACTION_SPEC = "de.obvara.widget.model.ActionSpec";

	/**
	 * A block of the inline actions of the element's children.
	 */
	public static Object parseActionSpecBlock(Element element, ParserContext parserContext, BeanDefinition bd) {
		ManagedList<Object> actions = new ManagedList<>();
		for (Element child : DomUtils.getChildElements(element)) {
			actions.add(parseActionSpecInline(child, parserContext));
		}
		return BeanDefinitionBuilder.genericBeanDefinition(ACTION_SPEC).setFactoryMethod("blockTry")
				.addConstructorArgValue(actions).getBeanDefinition();
	}

	public static Object parseActionSpecInline(Element element, ParserContext parserContext) {
		BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(ACTION_SPEC)
				.setFactoryMethod("build");
		String factory = element.getAttribute("do");
		if (StringTools.isEmpty(factory)) {
			String ref = element.getAttribute("ref");
			builder.addConstructorArgValue(StringTools.isEmpty(ref) ? element.getAttribute("action") : ref);
		} else {
			ManagedMap<String, Object> args = new ManagedMap<>();
			for (Element property : DomUtils.getChildElementsByTagName(element, "property")) {
				args.put(property.getAttribute("name"), property.getAttribute("value"));
			}
			builder.addConstructorArgValue(factory).addConstructorArgValue(args);
		}
		return builder.getBeanDefinition();
	}

	private ActionBeanDefinitionParser() {
	}
}
