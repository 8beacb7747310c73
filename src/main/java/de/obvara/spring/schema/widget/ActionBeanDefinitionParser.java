package de.obvara.spring.schema.widget;

import de.obvara.tools.string.StringTools;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.beans.factory.xml.AbstractBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * BeanDefinitionParser for action specifications (de.obvara.widget.model.ActionSpec), as
 * callbacks of widgets or as beans of their own.
 * 
 * <pre>
 * attributes of the action (or on) element, one of:
 * 
 * do          the factory of the action; the other attributes (but event) are its args
 * 
 * ref         the name of an action defined elsewhere
 * 
 * action      the name of a bean that handles the callback; as a bean of its own, an alias of it
 * 
 * without them the child elements are a block:
 * 				action elements (or elements giving an ActionSpec, a map, a list or a
 * 				reference name) to try, catch and finally elements holding those to run on
 * 				failure and in any case
 * </pre>
 */
public class ActionBeanDefinitionParser extends AbstractBeanDefinitionParser {

	private static final String ACTION_SPEC = "de.obvara.widget.model.ActionSpec";

	protected static ManagedList<Object> parseActions(Element element, ParserContext parserContext,
			BeanDefinition bd) {
		if (element == null) {
			return null;
		}
		ManagedList<Object> actions = new ManagedList<>();
		for (Element child : DomUtils.getChildElements(element)) {
			if ("action".equals(child.getLocalName())) {
				actions.add(parseActionSpec(child, parserContext, bd));
			} else if (!"catch".equals(child.getLocalName()) && !"finally".equals(child.getLocalName())) {
				actions.add(parserContext.getDelegate().parsePropertySubElement(child, bd));
			}
		}
		return actions;
	}

	protected static Object parseActionSpec(Element element, ParserContext parserContext, BeanDefinition bd) {
		if (StringTools.isEmpty(element.getAttribute("do")) && StringTools.isEmpty(element.getAttribute("action"))
				&& StringTools.isEmpty(element.getAttribute("ref"))) {
			return parseActionSpecBlock(element, parserContext, bd);
		}
		return parseActionSpecInline(element, parserContext);
	}

	/**
	 * The child elements as a "Block" action.
	 */
	public static AbstractBeanDefinition parseActionSpecBlock(Element element, ParserContext parserContext,
			BeanDefinition bd) {
		ManagedMap<String, Object> args = new ManagedMap<>();
		args.put("try", parseActions(element, parserContext, bd));
		args.put("catch", parseActions(DomUtils.getChildElementByTagName(element, "catch"), parserContext, bd));
		args.put("finally", parseActions(DomUtils.getChildElementByTagName(element, "finally"), parserContext, bd));
		return BeanDefinitionBuilder.rootBeanDefinition(ACTION_SPEC).addPropertyValue("factory", "Block")
				.addPropertyValue("args", args).getBeanDefinition();
	}

	/**
	 * The action named by the "do", "ref" or "action" attribute.
	 */
	public static Object parseActionSpecInline(Element element, ParserContext parserContext) {
		String action = element.getAttribute("action");
		if (!StringTools.isEmpty(action)) {
			return new RuntimeBeanReference(action);
		}
		BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(ACTION_SPEC);
		String ref = element.getAttribute("ref");
		if (!StringTools.isEmpty(ref)) {
			return builder.addPropertyValue("ref", ref).getBeanDefinition();
		}
		ManagedMap<String, Object> args = new ManagedMap<>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			String name = attribute.getLocalName() == null ? attribute.getNodeName() : attribute.getLocalName();
			if (!"do".equals(name) && !"event".equals(name)) {
				args.put(name, ((Attr) attribute).getValue());
			}
		}
		return builder.addPropertyValue("factory", element.getAttribute("do")).addPropertyValue("args", args)
				.getBeanDefinition();
	}

	@Override
	protected AbstractBeanDefinition parseInternal(Element element, ParserContext parserContext) {
		Object spec = parseActionSpec(element, parserContext, null);
		if (spec instanceof RuntimeBeanReference) {
			parserContext.getRegistry().registerAlias(((RuntimeBeanReference) spec).getBeanName(),
					element.getAttribute("id"));
			return null;
		}
		return (AbstractBeanDefinition) spec;
	}
}
