// Stand-in for Sapphire's DefinitionLoader (not served): reads a UI definition, an .sdef XML file
// in the package of a class, and gives its parts by id. The form used here:
// <definition>
//   <diagram-page id=".." list="Tables" label="Name" items="Columns" item-label="Name"
//       connections="ForeignKeys" connection-target="ReferencedTable">
//     <action-handler id=".." label=".." class=".." condition=".." context="node|diagram"/>
//   </diagram-page>
//   <dialog id=".." label="..">
//     <property name=".." visible-when="boolean property"/>
//   </dialog>
// </definition>
package org.eclipse.sapphire.ui.def;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DefinitionLoader {

	private final Class<?> context;
	private Element root;

	private DefinitionLoader(Class<?> context) {
		this.context = context;
	}

	/** The definition named after the class, beside it. */
	public static DefinitionLoader sdef(Class<?> cl) {
		return context(cl).sdef(cl.getSimpleName());
	}

	public static DefinitionLoader context(Class<?> cl) {
		return new DefinitionLoader(cl);
	}

	/** The definition of that name in the context class's package. */
	public DefinitionLoader sdef(String name) {
		try (InputStream in = context.getResourceAsStream(name + ".sdef")) { //$NON-NLS-1$
			if (in == null)
				throw new IllegalArgumentException(name + ".sdef"); //$NON-NLS-1$
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	public Reference page(String id) {
		return find("diagram-page", id); //$NON-NLS-1$
	}

	/** The first wizard of the definition. */
	public Reference wizard() {
		return find("wizard", null); //$NON-NLS-1$
	}

	public Reference dialog(String id) {
		return find("dialog", id); //$NON-NLS-1$
	}

	private Reference find(String tag, String id) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e && e.getTagName().equals(tag) && (id == null || id.equals(e.getAttribute("id")))) //$NON-NLS-1$
				return new Reference(context, e);
		throw new IllegalArgumentException(tag + " " + id); //$NON-NLS-1$
	}

	/** A part of a definition, with the class whose loader loads the classes it names. */
	public static final class Reference {

		private final Class<?> context;
		private final Element element;

		Reference(Class<?> context, Element element) {
			this.context = context;
			this.element = element;
		}

		public String attribute(String name) {
			return element.getAttribute(name);
		}

		public java.util.List<Reference> children(String tag) {
			java.util.List<Reference> list = new java.util.ArrayList<>();
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element e && e.getTagName().equals(tag))
					list.add(new Reference(context, e));
			return list;
		}

		/** A new instance of the class the attribute names, or null when it names none. */
		public Object instantiate(String attribute) {
			String name = attribute(attribute);
			if (name.isEmpty())
				return null;
			try {
				return context.getClassLoader().loadClass(name).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
