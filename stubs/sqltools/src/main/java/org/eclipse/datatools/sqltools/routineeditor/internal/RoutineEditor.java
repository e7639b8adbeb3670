// Stand-in for DTP's routine editor (sqltools.routineeditor.ui, not served): a plain text editor of a package
// specification or body as the database keeps it; saving runs the text (CREATE OR REPLACE ...) on the
// profile's connection, its outcome (with a compilation warning) shown in the SQL Results view.
package org.eclipse.datatools.sqltools.routineeditor.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.result.OperationCommand;
import org.eclipse.datatools.sqltools.result.ResultsViewAPI;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

public class RoutineEditor extends TextEditor {

	private static final String RESULTS_VIEW = "org.eclipse.datatools.sqltools.result.resultView";

	public RoutineEditor() {
		setDocumentProvider(new SourceProvider());
	}

	/** Reads the source from ALL_SOURCE and saves it by running it. */
	static class SourceProvider extends AbstractDocumentProvider {

		@Override
		protected IDocument createDocument(Object element) throws CoreException {
			ProcEditorInput input = (ProcEditorInput) element;
			ProcIdentifier proc = input.getProcIdentifier();
			StringBuilder text = new StringBuilder("CREATE OR REPLACE ");
			try (PreparedStatement ps = ProfileUtil.getReusableConnection(proc.getDatabaseIdentifier()).prepareStatement(
					"SELECT TEXT FROM ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ? ORDER BY LINE")) {
				ps.setString(1, proc.getProperty("OWNER"));
				ps.setString(2, proc.getProperty("PACKAGE"));
				ps.setString(3, input.getSourceType());
				try (ResultSet r = ps.executeQuery()) {
					while (r.next())
						text.append(r.getString(1));
				}
			} catch (SQLException e) {
				throw new CoreException(Status.error(e.getMessage(), e));
			}
			return new Document(text.toString());
		}

		@Override
		protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
			ProcIdentifier proc = ((ProcEditorInput) element).getProcIdentifier();
			DatabaseIdentifier db = proc.getDatabaseIdentifier();
			OperationCommand command = new OperationCommand(OperationCommand.ACTION_EXECUTE, "Save " + proc.getDisplayString(),
					"Routine Editor", db.getProfileName(), db.getDBname());
			ResultsViewAPI results = ResultsViewAPI.getInstance();
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(RESULTS_VIEW);
			results.createNewInstance(command, null);
			try {
				Connection con = ProfileUtil.getReusableConnection(db);
				try (Statement s = con.createStatement()) {
					s.execute(document.get());
					SQLWarning warning = s.getWarnings();
					if (warning != null)
						results.appendPlainMessage(command, warning.getMessage());
					results.updateStatus(command, warning == null ? OperationCommand.STATUS_SUCCEEDED : OperationCommand.STATUS_WARNING);
				}
			} catch (SQLException e) {
				results.appendThrowable(command, e);
				results.updateStatus(command, OperationCommand.STATUS_FAILED);
				throw new CoreException(Status.error(e.getMessage(), e));
			}
		}

		@Override
		protected IAnnotationModel createAnnotationModel(Object element) {
			return null;
		}

		@Override
		protected IRunnableContext getOperationRunner(IProgressMonitor monitor) {
			return null;
		}

		@Override
		public boolean isModifiable(Object element) {
			return true;
		}

		@Override
		public boolean isReadOnly(Object element) {
			return false;
		}
	}
}
