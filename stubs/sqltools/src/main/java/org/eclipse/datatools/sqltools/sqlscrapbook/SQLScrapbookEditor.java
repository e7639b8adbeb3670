// Stand-in for DTP's SQL scrapbook editor (sqltools.sqlscrapbook, not served): a plain SQL text
// editor bound to the connection info of its input, whose commands (Execute, Explain Plan) run on that
// connection.
package org.eclipse.datatools.sqltools.sqlscrapbook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.plan.IPlanOption;
import org.eclipse.datatools.sqltools.plan.PlanSupport;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;
import org.eclipse.datatools.sqltools.sqleditor.result.GroupSQLResultRunnable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

public class SQLScrapbookEditor extends TextEditor {

	public static final String EDITOR_ID = "org.eclipse.datatools.sqltools.sqlscrapbook.SQLScrapbookEditor"; //$NON-NLS-1$

	private static final String RESULTS_VIEW = "org.eclipse.datatools.sqltools.result.resultView"; //$NON-NLS-1$

	/** The editor's SQL commands, in the order the top of its context menu shows them. */
	private final List<IAction> sqlActions = new ArrayList<IAction>();

	/** The connection the statements run on, from the input. */
	public ISQLEditorConnectionInfo getConnectionInfo() {
		return getEditorInput() instanceof SQLEditorStorageEditorInput
				? ((SQLEditorStorageEditorInput) getEditorInput()).getConnectionInfo() : null;
	}

	@Override
	protected void createActions() {
		super.createActions();
		sqlActions.add(new Action("Execute") { //$NON-NLS-1$
			@Override
			public void run() {
				execute(getSQL());
			}
		});
	}

	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		for (IAction action : sqlActions) {
			menu.insertBefore(ITextEditorActionConstants.GROUP_UNDO, action);
		}
		menu.insertBefore(ITextEditorActionConstants.GROUP_UNDO, explainPlanMenu());
	}

	/** Explain Plan: an item per plan type of the plan support of the connection's vendor (no item without one). */
	private IMenuManager explainPlanMenu() {
		MenuManager explain = new MenuManager("Explain Plan"); //$NON-NLS-1$
		ISQLEditorConnectionInfo info = getConnectionInfo();
		try {
			IPlanOption option = info == null ? null : PlanSupport.getPlanOption(info.getConnectionProfileName());
			String[] types = option == null ? new String[0] : option.getPlanTypes();
			for (int i = 0; i < types.length; i++) {
				final int type = i;
				explain.add(new Action(types[i]) {
					@Override
					public void run() {
						explainPlan(getSQL(), type);
					}
				});
			}
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
		return explain;
	}

	/** Explains the first statement of the text on the editor's connection; the plan view shows the plan. */
	protected void explainPlan(String sql, int planType) {
		String[] statements = splitStatements(sql);
		try {
			if (statements.length > 0)
				PlanSupport.explain(getConnectionInfo().getConnectionProfileName(), statements[0], planType);
		} catch (CoreException e) {
			MessageDialog.openError(getSite().getShell(), getPartName(), e.getMessage());
		}
	}

	/** The selected text, or the whole text when nothing is selected. */
	public String getSQL() {
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		return selection.getLength() > 0 ? selection.getText()
				: getDocumentProvider().getDocument(getEditorInput()).get();
	}

	/** Runs the statements of the text on the editor's connection; the SQL Results view shows them. No statement, no run. */
	protected void execute(String sql) {
		ISQLEditorConnectionInfo info = getConnectionInfo();
		String[] statements = splitStatements(sql);
		if (statements.length == 0)
			return;
		if (info == null || info.getConnectionProfileName() == null) {
			MessageDialog.openError(getSite().getShell(), getPartName(), "The scrapbook has no connection."); //$NON-NLS-1$
			return;
		}
		try {
			getSite().getPage().showView(RESULTS_VIEW);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
		new GroupSQLResultRunnable(null, statements, null, null, info.getDatabaseIdentifier(), false,
				new HashMap<String, String>(), getPartName(), EDITOR_ID).schedule();
	}

	private static final Pattern PLSQL = Pattern.compile(
			"(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE))\\b", //$NON-NLS-1$
			Pattern.CASE_INSENSITIVE);
	private static final Pattern SLASH_LINE = Pattern.compile("^\\s*/\\s*$", Pattern.MULTILINE); //$NON-NLS-1$

	/**
	 * The statements of a script: a PL/SQL unit ends at a line holding only '/', any other
	 * statement at such a line or at a ';' outside quotes.
	 */
	public static String[] splitStatements(String script) {
		List<String> result = new ArrayList<String>();
		int i = 0, n = script.length();
		while (i < n) {
			if (Character.isWhitespace(script.charAt(i))) {
				i++;
				continue;
			}
			Matcher slash = SLASH_LINE.matcher(script).region(i, n);
			int slashStart = slash.find() ? slash.start() : n;
			int end = slashStart;
			if (!PLSQL.matcher(script).region(i, n).lookingAt()) {
				char quote = 0;
				end = i;
				while (end < slashStart && (quote != 0 || script.charAt(end) != ';')) {
					char c = script.charAt(end++);
					if (c == '\'' || c == '"') {
						quote = quote == 0 ? c : quote == c ? 0 : quote;
					}
				}
			}
			int next = end == slashStart ? (slashStart == n ? n : slash.end()) : end + 1;
			String statement = script.substring(i, end).trim();
			if (statement.length() > 0) {
				result.add(statement);
			}
			i = next;
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * This stub never reports unsaved edits, so closing the editor never offers to save; DTP's
	 * scrapbook reports them as a text editor does.
	 */
	@Override
	public boolean isDirty() {
		return false;
	}
}
