// Stand-in for Sapphire's ActionHandlerDef (not served): the definition of an action handler.
package org.eclipse.sapphire.ui.def;

public final class ActionHandlerDef {

	private final DefinitionLoader.Reference def;

	public ActionHandlerDef(DefinitionLoader.Reference def) {
		this.def = def;
	}

	public String getId() {
		return def.attribute("id"); //$NON-NLS-1$
	}

	public String getLabel() {
		return def.attribute("label"); //$NON-NLS-1$
	}
}
