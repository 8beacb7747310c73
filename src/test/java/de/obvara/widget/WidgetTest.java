/*
 * Covers widget definitions end to end: builder trees and path lookup, configuring from XML
 * elements, round trips through Args and through SAX serialization, deep copies, item factories
 * that build implementation objects, and extensions whose scripts deactivate children. Flag is a
 * condition configured from an attribute. ListFactory builds nested lists of ids, so a built UI
 * can be compared with plain lists. ToArgs turns a definition's generic transfer form into Args.
 * The action helper records every call, element parses XML, and tree builds the root, file, open
 * tree used by several tests. Some tests register into global registries that nothing here clears.
 */
package de.obvara.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.claptz.InstrumentRegistry;
import de.obvara.claptz.impl.Extension;
import de.obvara.tools.action.ActionRegistry;
import de.obvara.tools.action.IAction;
import de.obvara.tools.functor.Args;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.functor.IFunctor;
import de.obvara.tools.functor.IFunctorCall;
import de.obvara.tools.infoset.Dom4jElement;
import de.obvara.tools.infoset.IElement;
import de.obvara.widget.common.CommonWidgetItemFactory;
import de.obvara.widget.common.WidgetTools;
import de.obvara.widget.io.ITransferSupport;
import de.obvara.widget.io.ITransferToGenericAdapter;
import de.obvara.widget.io.TransferException;
import de.obvara.widget.model.ActionSpec;
import de.obvara.widget.model.DeferredWidgetDefinitionRegistry;
import de.obvara.widget.model.IWidgetItem;
import de.obvara.widget.model.StandardWidgetDefinitionFactory;
import de.obvara.widget.model.StyledTextDefinition;
import de.obvara.widget.model.WidgetDefinition;
import de.obvara.widget.model.WidgetItem;
import de.obvara.widget.model.WidgetItemOutlet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXContentHandler;
import org.junit.jupiter.api.Test;

class WidgetTest {

	/** A condition that holds as its "holds" attribute says. */
	public static class Flag implements IFunctor<Boolean> {
		/**
		 * Set from the holds attribute of the condition element in the extension XML; false when
		 * absent.
		 */
		private boolean holds;

		@Override
		public Boolean perform(IFunctorCall call) {
			return holds;
		}

		public void setHolds(boolean holds) {
			this.holds = holds;
		}
	}

	/** Items whose impl is the list of the ids of the items created below. */
	public static class ListFactory extends CommonWidgetItemFactory {
		@Override
		protected Object basicCreateImpl(WidgetItem widgetItem, Object parentImpl) {
			((List<String>) parentImpl).add(widgetItem.getDefinition().getId());
			return new ArrayList<String>();
		}

		@Override
		protected void basicDisposeImpl(WidgetItem widgetItem) {
		}

		@Override
		protected WidgetItem getWidgetItem(Object impl) {
			return null;
		}

		@Override
		protected void setWidgetItem(Object impl, WidgetItem widgetItem) {
		}
	}

	/** Collects the generic values as args. */
	static class ToArgs implements ITransferToGenericAdapter {
		/**
		 * Each adapter collects into its own Args; nested values get a new adapter, so nesting in
		 * the source becomes nesting in the Args.
		 */
		final Args args = Args.create();

		@Override
		public void putProperty(String name, ITransferSupport value) throws TransferException {
			// A nested transferable value becomes a nested Args through a recursive toArgs call.
			args.put(name, toArgs(value));
		}

		@Override
		public void putProperty(String name, String value) {
			// Null strings are left out rather than stored as null entries.
			if (value != null) {
				args.put(name, value);
			}
		}

		@Override
		public void putProperty(String name, String typeName, Collection<ITransferSupport> values)
				throws TransferException {
			// A collection becomes a list with one Args per element, in iteration order; typeName
			// is not kept.
			List<IArgs> list = new ArrayList<>();
			for (ITransferSupport value : values) {
				list.add(toArgs(value));
			}
			args.put(name, list);
		}

		static IArgs toArgs(ITransferSupport value) throws TransferException {
			ToArgs adapter = new ToArgs();
			value.transferToGeneric(adapter);
			return adapter.args;
		}
	}

	/**
	 * Builds an action with a fixed label and icon whose perform call only records its args, so a
	 * test can count invocations.
	 */
	static IAction action(String id, List<Object> performed) {
		return new IAction() {
			public String getDescription() {
				return null;
			}

			public String getIconName() {
				return "open.png";
			}

			public String getId() {
				return id;
			}

			public String getLabel() {
				return "Open";
			}

			public String getTip() {
				return null;
			}

			public boolean isChecked() {
				return true;
			}

			public boolean isCheckStyle() {
				return true;
			}

			public Object perform(IArgs args) {
				performed.add(args);
				return null;
			}
		};
	}

	static IElement element(String xml) throws Exception {
		return new Dom4jElement(DocumentHelper.parseText(xml).getRootElement());
	}

	/**
	 * child opens a nested definition and end closes it. The result is root, then file (register
	 * name fileMenu, type menu, label File), then open (label Open, icon open.png, shortcut "ctrl
	 * O").
	 */
	static WidgetDefinition tree() {
		return WidgetDefinition.builder().id("root").child("file").registerName("fileMenu").label("File")
				.type("menu").child("open").label("Open").icon("open.png").property("shortcut", "ctrl O").end()
				.end().build();
	}

	@Test
	void actionSpecsFromDefinitions() {
		// A plain string builds a reference spec. A map with a type key builds a typed spec that
		// keeps its entries as args.
		assertEquals("save", ActionSpec.build((Object) "save").getRef());
		ActionSpec typed = ActionSpec.build((Object) Map.of("type", "Save", "ref", ""));
		assertEquals(ActionSpec.SerializationStyle.typed, typed.getStyle());
		assertEquals("Save", typed.getArgs().get("type"));
		// A list becomes a Block spec whose try part keeps the entries in order, so entry 0 refers
		// to save and entry 1 has factory Close. Its catch part stays null.
		ActionSpec block = ActionSpec.build((Object) List.of("save", Map.of("factory", "Close")));
		assertEquals("Block", block.getFactory());
		assertEquals("Close", block.getBlockTry().get(1).getFactory());
		assertNull(block.getBlockCatch());
		Args withId = Args.createNamed("factory", "Save");
		withId.put("id", "s");
		// Rejected inputs include args holding both factory and id, and args holding only the
		// unrecognised key x.
		assertThrows(IllegalArgumentException.class, () -> ActionSpec.build((Object) withId));
		assertThrows(IllegalArgumentException.class, () -> ActionSpec.build((Object) Args.createNamed("x", 1)));
	}

	@Test
	void nlsmsgLabelGivesTheBundleMessage() {
		// A label of the form ${nlsmsg.<bundle>#<key>} yields the message text for that key from
		// the named bundle.
		assertEquals("Full license", StyledTextDefinition
				.create("${nlsmsg.de.obvara.tools.license.messages#License.InfoFullLicense}").getMessageString());
	}

	@Test
	void builderTreeFindsChildByPath() {
		WidgetDefinition root = tree();
		// Path segments are separated by slashes and each segment may match a child's id or its
		// register name. Lookup starts at the direct children, so "open" alone finds nothing.
		assertEquals("Open", root.getWidgetDefinition("file/open").getLabel());
		assertSame(root.getWidgetDefinition("file/open"), root.getWidgetDefinition("fileMenu/open"));
		assertNull(root.getWidgetDefinition("file/save"));
		assertNull(root.getWidgetDefinition("open"));
	}

	@Test
	void configureFromElementBindsActionOfOnEvent() throws Exception {
		List<Object> performed = new ArrayList<>();
		WidgetDefinition definition = new WidgetDefinition();
		definition.setFactory(new StandardWidgetDefinitionFactory());
		// Attributes set id, label and parent name. A nested widget element becomes a child
		// definition. The on element binds action test.later.
		definition.configure(element("<widget id='file' label='File' parent='menus' style='bold'>"
				+ "<on event='click' action='test.later'/><widget id='open' icon='open.png'/></widget>"));
		assertEquals("file", definition.getId());
		assertEquals("File", definition.getLabel());
		assertEquals("menus", definition.getParentName());
		assertEquals("open.png", definition.getWidgetDefinition("open").getIconName());
		// the action is registered after the widget is configured: the callback finds it by id
		ActionRegistry.get().registerAction(action("test.later", performed));
		// The action is looked up by id only when the callback runs. Invoking the callback under
		// the name select performs it once with the given args.
		definition.getCallback("select").invoke(definition, Args.createNamed("x", 1));
		assertEquals(1, performed.size());
	}

	@Test
	void fromArgsAndBackThroughGenericValues() throws Exception {
		IArgs args = Args.create();
		args.put("id", "file");
		args.put("label", "File");
		args.put("icon", "file.png");
		// The on-select entry becomes the select callback, the properties map becomes values, and
		// each children map becomes a child definition.
		args.put("on-select", Map.of("factory", "OpenFile", "args", Map.of("path", "/tmp")));
		args.put("properties", Map.of("shortcut", "ctrl F"));
		args.put("children", List.of(Map.of("id", "open", "label", "Open")));
		WidgetDefinition definition = WidgetDefinition.fromArgs(args);
		assertEquals("OpenFile", ((ActionSpec) definition.getCallback("select")).getFactory());
		assertEquals("ctrl F", definition.getValue("shortcut"));
		// The definition is written through its generic transfer form into Args and then rebuilt;
		// id, label, icon and child must survive.
		WidgetDefinition copy = WidgetDefinition.fromArgs(ToArgs.toArgs(definition));
		assertEquals("file", copy.getId());
		assertEquals("File", copy.getLabel());
		assertEquals("file.png", copy.getIconName());
		assertEquals("Open", copy.getWidgetDefinition("open").getLabel());
	}

	@Test
	void serializedTreeConfiguresEqualTree() throws Exception {
		WidgetDefinition root = tree();
		WidgetDefinition file = (WidgetDefinition) root.getWidgetDefinition("file");
		file.setParentName("menus");
		file.setStyle("bold");
		file.setTip("The file menu");
		file.setDescription("Files");
		SAXContentHandler handler = new SAXContentHandler();
		// Serializing emits SAX events that the handler assembles into a dom4j document, which a
		// fresh definition then configures from.
		file.serialize(handler);
		WidgetDefinition read = new WidgetDefinition();
		read.setFactory(new StandardWidgetDefinitionFactory());
		read.configure(new Dom4jElement(handler.getDocument().getRootElement()));
		// The register name fileMenu and type menu come from tree(); the other fields were set
		// just above.
		assertEquals(List.of("file", "menus", "fileMenu", "bold", "The file menu", "menu", "Files", "File"),
				List.of(read.getId(), read.getParentName(), read.getRegisterName(), read.getStyle(), read.getTip(),
						read.getType(), read.getDescription(), read.getLabel()));
		assertEquals("open.png", read.getWidgetDefinition("open").getIconName());
	}

	@Test
	void copyDeepSharesNoState() {
		WidgetDefinition root = tree();
		root.setCallback("select", ActionSpec.build("OpenFile", Map.of("path", "/tmp")));
		// After the copy is changed and its open child removed, the original still holds "ctrl O".
		// The copy's callback is a distinct spec that keeps the same args.
		WidgetDefinition copy = root.copyDeep();
		((WidgetDefinition) copy.getWidgetDefinition("file/open")).setValue("shortcut", "alt O");
		copy.getWidgetDefinition("file").removeWidgetDefinition(copy.getWidgetDefinition("file/open"));
		assertEquals("ctrl O", root.getWidgetDefinition("file/open").getProperties().get("shortcut"));
		assertNotSame(root.getCallback("select"), copy.getCallback("select"));
		assertEquals("/tmp", ((ActionSpec) copy.getCallback("select")).getArgs().get("path"));
	}

	@Test
	void itemFactoriesBuildItemsOfDefinition() throws Exception {
		// Definitions of type list are built by this factory from now on, for the rest of the run.
		WidgetItemOutlet.get().registerWidgetItemFactory("list", new ListFactory());
		WidgetDefinition menu = WidgetDefinition.builder().id("menu").type("list").child("a").end()
				.child("hidden").type("condition").property("visible", false).child("b").end().end()
				.child("shown").type("condition").child("c").end().end().build();
		List<String> ui = new ArrayList<>();
		IWidgetItem container = WidgetTools.createContainer();
		IWidgetItem item = WidgetTools.build(container, ui, menu, null);
		// The container's implementation is the ui list itself, so building menu appends "menu"
		// there.
		assertEquals(List.of("menu"), ui);
		// The condition nodes add no id of their own. Hidden, with visible set to false, drops b,
		// while c from shown lands directly in menu's list, giving a then c.
		assertEquals(List.of("a", "c"), item.getImpl());
		// Building the same definition into the same container again returns the existing item.
		assertSame(item, WidgetTools.build(container, ui, menu, null));
	}

	@Test
	void registryInstallsExtensionsAndScriptDeactivatesOnCondition() throws Exception {
		// In the extension, tools has children a and b under register name tools, and c joins
		// tools through its parent attribute. A list item factory is declared under test.list. Two
		// scripts each deactivate one path: the script for tools/a has a condition that holds, and
		// the script for tools/b has one that does not.
		InstrumentRegistry.get().registerExtension(DeferredWidgetDefinitionRegistry.XP_WIDGETS,
				new Extension(null, element("<extension>"
						+ "<widget id='tools' register='tools'><widget id='a'/><widget id='b'/></widget>"
						+ "<widget id='c' parent='tools'/>"
						+ "<widgetitemfactory id='test.list' class='" + ListFactory.class.getName() + "'/>"
						+ "<visitor class='de.obvara.widget.common.WidgetScript'><condition class='"
						+ Flag.class.getName() + "' holds='true'/><commands><deactivate path='tools/a'/></commands>"
						+ "</visitor><visitor class='de.obvara.widget.common.WidgetScript'><condition class='"
						+ Flag.class.getName() + "' holds='false'/><commands><deactivate path='tools/b'/></commands>"
						+ "</visitor></extension>")));
		DeferredWidgetDefinitionRegistry registry = new DeferredWidgetDefinitionRegistry();
		// a is gone because its script's condition held; b stays because its condition was false.
		assertNull(registry.getWidgetDefinition("tools/a"));
		assertEquals("b", registry.getWidgetDefinition("tools/b").getId());
		assertEquals("c", registry.getWidgetDefinition("tools/c").getId());
		// A path with a leading slash is resolved from the top of the registry, even when asked
		// from b.
		assertEquals("c", registry.getWidgetDefinition("tools/b").getWidgetDefinition("/tools/c").getId());
		// The widgetitemfactory element registered a ListFactory instance under its id.
		assertTrue(WidgetItemOutlet.get().lookupWidgetItemFactory("test.list") instanceof ListFactory);
	}
}
