/*
 * Loads widget definitions from a Spring XML file and checks that the beans form the expected
 * widget tree. The fileMenu bean must be the same object the global widget registry returns for id
 * "file". Its child open carries a label, a css style, an icon and two callbacks. Bean references
 * inside callbacks resolve to the same singleton, which is also reachable through an alias. The
 * context is closed by the try block after the checks.
 */
package de.obvara.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.obvara.widget.model.ActionSpec;
import de.obvara.widget.model.WidgetDefinition;
import de.obvara.widget.model.WidgetDefinitionRegistry;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class WidgetSpringTest {

	@Test
	void widgetDeclaredInSpringXml() {
		try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("de/obvara/widget/widgets.xml")) {
			WidgetDefinition menu = context.getBean("fileMenu", WidgetDefinition.class);
			// The bean is found in the global registry under its widget id, not under its Spring
			// bean name.
			assertSame(menu, WidgetDefinitionRegistry.get().getWidgetDefinition("file"));
			assertEquals("ctrl F", menu.getValue("shortcut"));
			WidgetDefinition open = (WidgetDefinition) menu.getWidgetDefinition("open");
			assertEquals("Open", open.getLabel());
			assertEquals("bold", open.getLabelDefinition().getCss());
			assertEquals("open.png", open.getIconName());
			ActionSpec select = (ActionSpec) open.getCallback("select");
			assertEquals("OpenFile", select.getFactory());
			assertEquals("/tmp", select.getArgs().get("path"));
			ActionSpec check = (ActionSpec) open.getCallback("check");
			// The check callback is a block: the first entry of its try part refers to "save" by
			// name, and the first entry of its finally part is the close bean itself.
			assertEquals("save", check.getBlockTry().get(0).getRef());
			assertSame(context.getBean("close"), check.getBlockFinally().get(0));
			assertSame(context.getBean("close"), context.getBean("closeAlias"));
		}
	}
}
