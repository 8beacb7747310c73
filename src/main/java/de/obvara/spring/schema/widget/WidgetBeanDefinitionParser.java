package de.obvara.spring.schema.widget;

import de.obvara.tools.string.StringTools;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.beans.factory.xml.AbstractBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * BeanDefinitionParser for nested widget definitions. The nested widgets will
 * be picked up as children of the enclosing widget.
 * 
 * <pre>
 * attributes of the widget element:
 * 
 * id          the id of the widget
 * 
 * type        the type of the widget
 * 
 * parent      the name of the parent widget
 * 
 * icon        an icon name, used if no icon child element is present
 * 
 * label       the label to render of the widget
 * 
 * tip         the tip of the widget
 * 
 * description the description of the widget
 * 
 * register    the "locations" to register the widget
 * 
 * child elements:
 * 				label, icon, widget, property, on
 * </pre>
 * 
 */
public class WidgetBeanDefinitionParser extends AbstractBeanDefinitionParser {
	/**
	 * The class is resolved by name at parse time. If it is absent, parsing fails with a
	 * NoClassDefFoundError carrying the original message.
	 */
	protected Class getBeanClass(Element element) {
		try {
			return Class.forName("de.obvara.widget.model.WidgetDefinition");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The property is set only when the attribute is present. Unlike type, id and parent, an
	 * absent attribute leaves it unset rather than empty.
	 */
	protected void parseAttribute(Element element, BeanDefinitionBuilder builder, String name) {
		Attr node = element.getAttributeNode(name);
		if (node != null) {
			String value = node.getValue();
			builder.addPropertyValue(name, value);
		}
	}

	@Override
	protected AbstractBeanDefinition parseInternal(Element element, ParserContext parserContext) {
		return parseInternalWidget(element, parserContext);
	}

	/**
	 * Maintains a map of widget callbacks.
	 * 
	 * @param map
	 * @param element
	 * @param parserContext
	 * @param bd
	 */
	protected void parseInternalCallback(Map<String, Object> map, Element element, ParserContext parserContext,
			BeanDefinition bd) {
		// An on element without an event attribute defines the "select" callback.
		String event = element.getAttribute("event");
		if (StringTools.isEmpty(event)) {
			event = "select";
		}
		String actionDo = element.getAttribute("do");
		String actionAction = element.getAttribute("action");
		String actionRef = element.getAttribute("ref");
		Object actionDefinition;
		// Any one of do, action or ref selects the inline form. Only when all three are empty is
		// the element's body parsed as a block against the enclosing widget definition.
		if (!StringTools.isEmpty(actionDo)) {
			actionDefinition = ActionBeanDefinitionParser.parseActionSpecInline(element, parserContext);
		} else if (!StringTools.isEmpty(actionAction)) {
			actionDefinition = ActionBeanDefinitionParser.parseActionSpecInline(element, parserContext);
		} else if (!StringTools.isEmpty(actionRef)) {
			actionDefinition = ActionBeanDefinitionParser.parseActionSpecInline(element, parserContext);
		} else {
			actionDefinition = ActionBeanDefinitionParser.parseActionSpecBlock(element, parserContext, bd);
		}
		// A repeated event replaces the earlier callback, so the last one wins.
		map.put(event, actionDefinition);
	}

	protected void parseInternalProperty(Map<String, Object> map, Element element) {
		String name = element.getAttribute("name");
		String value = element.getAttribute("value");
		// A repeated name replaces the earlier value. A missing value attribute yields an empty
		// string.
		map.put(name, value);
	}

	/**
	 * Parse a widget to specification.
	 * 
	 * @param element
	 * @param parserContext
	 * @return A specification of a widget
	 */
	protected AbstractBeanDefinition parseInternalWidget(Element element, ParserContext parserContext) {
		BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(getBeanClass(element));
		// A missing attribute gives the empty string here, so type, id and parentName are always
		// set.
		String type = element.getAttribute("type");
		builder.addPropertyValue("type", type);
		String id = element.getAttribute("id");
		builder.addPropertyValue("id", id);
		String parentName = element.getAttribute("parent");
		builder.addPropertyValue("parentName", parentName);
		// can be a string literal, therefore simple
		parseAttribute(element, builder, "label");
		parseAttribute(element, builder, "tip");
		parseAttribute(element, builder, "description");
		Element labelElement = DomUtils.getChildElementByTagName(element, "label");
		// A label child is stored as labelRaw, in addition to any label attribute, so both may be
		// set.
		if (labelElement != null) {
			Object label = parserContext.getDelegate().parsePropertySubElement(labelElement, builder.getBeanDefinition());
			builder.addPropertyValue("labelRaw", label);
		}
		Element iconElement = DomUtils.getChildElementByTagName(element, "icon");
		// An icon child takes precedence and the icon attribute is then ignored. Without either,
		// iconName is set to an empty string.
		if (iconElement == null) {
			String icon = element.getAttribute("icon");
			builder.addPropertyValue("iconName", icon);
		} else {
			Object icon = parserContext.getDelegate().parsePropertySubElement(iconElement, builder.getBeanDefinition());
			builder.addPropertyValue("icon", icon);
		}
		// can be a string literal, therefore simple
		String register = element.getAttribute("register");
		builder.addPropertyValue("register", register);
		// now process nested definitions ----------------------------
		List<Element> widgetElements = DomUtils.getChildElementsByTagName(element, "widget");
		if (!widgetElements.isEmpty()) {
			ManagedList<BeanDefinition> children = new ManagedList(widgetElements.size());
			for (Element widgetElement : widgetElements) {
				children.add(parseInternalWidget(widgetElement, parserContext));
			}
			builder.addPropertyValue("children", children);
		}
		List<Element> propElements = DomUtils.getChildElementsByTagName(element, "property");
		if (!propElements.isEmpty()) {
			ManagedMap<String, Object> properties = new ManagedMap(propElements.size());
			for (Element propElement : propElements) {
				parseInternalProperty(properties, propElement);
			}
			builder.addPropertyValue("properties", properties);
		}
		List<Element> onElements = DomUtils.getChildElementsByTagName(element, "on");
		if (!onElements.isEmpty()) {
			// Callbacks are keyed by event name.
			ManagedMap<String, Object> children = new ManagedMap(onElements.size());
			for (Element onElement : onElements) {
				parseInternalCallback(children, onElement, parserContext, builder.getBeanDefinition());
			}
			builder.addPropertyValue("callbacks", children);
		}
		return builder.getBeanDefinition();
	}

}
