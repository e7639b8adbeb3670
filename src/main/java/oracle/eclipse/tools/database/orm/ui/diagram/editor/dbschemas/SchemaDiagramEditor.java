/*
 * Graphical editor for a schema diagram, fed by a SchemaViewerInput. setInput loads the cached
 * model, names the part and registers a listener on the schema's connection profile, so that the
 * editor closes itself on the UI thread when that connection closes; dispose removes the listener.
 * After the viewer is built, and again on each refresh, a background job refreshes column types in
 * the model. That job then resets the viewer contents on the UI thread and reapplies the initial
 * selection, unless it was cancelled. The canvas context menu offers a scrapbook action, zoom,
 * image export and printing.
 */
package oracle.eclipse.tools.database.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.actions.GraphicalEditorPrintAction;
import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.orm.ui.diagram.actions.dbschemas.OpenScrapbookAction;
import oracle.eclipse.tools.database.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectListener;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading.NonConflictingRule;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings({"deprecation", "restriction"})
public class SchemaDiagramEditor extends NodeDiagramEditor {

	// The profile whose closing closes this editor; it is null when the schema's root is not a
	// Database or has no profile.
	private IConnectionProfile selectedConnectionProfile;
	// Built once at construction, so the same instance that was added can be removed in dispose.
	private final IConnectListener connectionListener = buildConnectionListener();
	// Reapplied after every column-type refresh, since that refresh sets the viewer contents
	// again.
	private Object initialSelection;
	// The latest column-type job; refresh and dispose cancel it.
	private Job refreshColumnTypeJob;
	
	public NodeDiagramToolbarPane createToolbarPane(Composite parent) {
		return new SchemaViewerToolbarPane(parent);
	}

	public void dispose() {
		// The column-type job is stopped, and what it posted finds it cancelled.
		if (refreshColumnTypeJob != null) {
			refreshColumnTypeJob.cancel();
		}
		super.dispose();
		// Removing the listener stops connection events from reaching this closed editor.
		if (selectedConnectionProfile != null) {
			selectedConnectionProfile.removeConnectListener(connectionListener);
		}
	}

	protected void setInput(IEditorInput input) {
		super.setInput(input);	
		if (input instanceof SchemaViewerInput) {
			SchemaViewerInput schemaInput = (SchemaViewerInput) input;
			try {
				// An interruption while building the model is only logged; the part name then
				// stays unset, and the profile lookup below still runs.
				setModel(schemaInput.getModel());
				setPartName(schemaInput.getPartName());
			} catch (InterruptedException ie)  {
				LoggingService.logException(OracleDBUIPlugin.getInstance(), ie);
			}
			Schema schema = getSchema();
			// The schema's root container is expected to be the Database, and the connection
			// profile is found from it.
			Object database = ContainmentServiceImpl.INSTANCE.getRootElement(schema);
			if (database instanceof Database) {
				Database db = (Database)database;
				selectedConnectionProfile = ModelUtil.getConnectionProfile(db);
				if (selectedConnectionProfile != null) {
					selectedConnectionProfile.addConnectListener(connectionListener);
				}
			}
		}
	}
	
	// The value is stored for the column-type job to apply again, and selected at once when it
	// differs by reference from the earlier value, also in an editor opened before without one.
	public void setInitialSelection(Object initialSelection) {
		Object oldSel = this.initialSelection;
		this.initialSelection = initialSelection;
		if(oldSel != initialSelection) {
			selectObject(initialSelection);
		}
	}

	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		// A selection stored before the viewer was built is applied once the viewer exists.
		if(initialSelection != null) {
			selectObject(initialSelection);
		}
		// The column-type refresh starts only now, because its UI step sets the contents of the
		// viewer built above.
		this.refreshColumnTypeJob = createRefreshColumnTypeJob();
		refreshColumnTypeJob.schedule();
	}

	public void populateCanvasContextMenu(final IMenuManager menuMgr) {
		menuMgr.add(new OpenScrapbookAction(getSchema()));
		menuMgr.add(new Separator());
		addZoomSubMenu(menuMgr);
		menuMgr.add(new Separator());
		NodeDiagramPart modelPart = (NodeDiagramPart) getModelEditPart();
		NodeDiagramModel model = (NodeDiagramModel) modelPart.getModel();
		// The diagram's model name gives the default file name for image export.
		final String defaultImageName = getDefaultImageName(model.getModelName());
		final GraphEditorExportToImageAction egvAction = new GraphEditorExportToImageAction(getGraphicalViewer(),
				modelPart.getFigure(), null, defaultImageName);
		menuMgr.add(egvAction);		
		menuMgr.add(new GraphicalEditorPrintAction(this));		
	}
	
	public Schema getSchema() {
		IEditorInput input = getEditorInput();
		assert input instanceof SchemaViewerInput;
		return ((SchemaViewerInput)input).getDTPSchema();
	}
	
	public FigureCanvas getMainFigureCanvas() {
		Control ctrl = getViewer().getControl();
		assert ctrl instanceof FigureCanvas;
		return (FigureCanvas) ctrl;
	}
	
	private void connectionClosed(IConnectionProfile cp) {
		// Only the closing of this editor's own profile matters; closeEditor is called with save
		// set to true.
		if (cp.equals(this.selectedConnectionProfile)) {
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = null;
			if (workbenchWindow != null) {
				page = workbenchWindow.getActivePage();
				if (page != null) {
					page.closeEditor(this, true);
				}
			}
		}
	}
	
	private IConnectListener buildConnectionListener() {
		return new IConnectListener() {
			
			@Override
			public void openConnection(ConnectEvent event) throws CoreException {
				// Nothing to do when open connection
			}
			
			@Override
			public boolean okToClose(ConnectEvent event) {
				// A connection close is never vetoed by this editor.
				return true;
			}
			
			@Override
			public void closeConnection(final ConnectEvent event) throws CoreException {
				// The close is posted to the display thread because closing an editor is UI work,
				// and the thread that delivers the event is not fixed here.
				Display.getDefault().asyncExec(new Runnable() {			
					@Override
					public void run() {
						connectionClosed(event.getConnectionProfile());	
					}
				});
			}
		};
	}
	
	private Job createRefreshColumnTypeJob() {
		Job job = new Job("Refreshing column types") {
			public IStatus run(IProgressMonitor monitor) {
				NodeDiagramModel model = getModel();
				assert model instanceof SchemaDiagramModel;
				((SchemaDiagramModel) model).refreshColumnType(monitor);
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// Nothing is shown once the job was cancelled, by a newer refresh or
							// by closing the editor.
							if (monitor.isCanceled()) {
								return;
							}
							// Setting the contents again rebuilds the figures from the refreshed
							// model, and flush completes pending updates so the selection finds
							// the new parts.
							getGraphicalViewer().setContents(model);
							getViewer().flush();
							if(initialSelection != null) {
								selectObject(initialSelection);
							}
						}
					});
				// OK is returned even when the monitor was cancelled during the refresh; the
				// posted step checks the cancellation itself.
				return Status.OK_STATUS;
			}
		};
		// A user job shows its progress to the user; the rule governs which other jobs may run
		// alongside it.
		job.setUser(true);
		job.setRule(new NonConflictingRule());
		job.setPriority(Job.LONG);
		return job;
	}
	

	@Override
  public void refresh() {
		// A job that is still waiting or running is cancelled so that its posted UI step does
		// nothing; then super.refresh runs and a fresh job is scheduled.
		if (refreshColumnTypeJob != null && refreshColumnTypeJob.getState() != Job.NONE) {
				refreshColumnTypeJob.cancel();
		}
	  super.refresh();
		this.refreshColumnTypeJob = createRefreshColumnTypeJob();
		refreshColumnTypeJob.schedule();	    		
  }
}
