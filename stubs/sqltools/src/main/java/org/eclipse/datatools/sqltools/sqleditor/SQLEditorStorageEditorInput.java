// Stand-in for DTP's SQL editor storage input (sqltools.sqleditor, not served): SQL text held in
// memory, with a name and the connection info the editor runs it on.
package org.eclipse.datatools.sqltools.sqleditor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class SQLEditorStorageEditorInput implements IStorageEditorInput {

	private String name;
	private final String contents;
	private ISQLEditorConnectionInfo connectionInfo;

	public SQLEditorStorageEditorInput(String name, String contents) {
		this.name = name;
		this.contents = contents;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnectionInfo(ISQLEditorConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public ISQLEditorConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public IStorage getStorage() {
		return new IStorage() {
			public InputStream getContents() {
				return new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
			}

			public IPath getFullPath() {
				return null;
			}

			public String getName() {
				return name;
			}

			public boolean isReadOnly() {
				return false;
			}

			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	/** The name and the profile the input's statements run on. */
	public String getToolTipText() {
		return connectionInfo == null || connectionInfo.getConnectionProfileName() == null ? name
				: name + " - " + connectionInfo.getConnectionProfileName(); //$NON-NLS-1$
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
