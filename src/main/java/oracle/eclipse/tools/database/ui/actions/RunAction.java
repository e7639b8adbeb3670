/*
 * Offers a context-menu command that runs the selected package object through the routine editor's
 * launching job. selectionChanged keeps only an OraclePackageObject as the target. run turns that
 * target into a procedure identifier, schedules the launch in the background and, once the job
 * finishes, opens the SQL results view on the UI thread. selectionChanged must be called before
 * run; without a target, run just returns.
 */
package oracle.eclipse.tools.database.ui.actions;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.eclipse.tools.common.util.logging.LoggingService;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageObject;
import oracle.eclipse.tools.database.ui.DBToolsUiMessages;
import oracle.eclipse.tools.database.ui.OracleDBUIPlugin;
import oracle.eclipse.tools.database.ui.util.DSEUtil;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.LaunchingJob;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the selected package object.
 */
public class RunAction extends Action {
	 /**
	  * Target of the next run; it is null whenever the last selection did not start with an
	  * OraclePackageObject.
	  */
	 private SQLObject runnableObject;
	
	 public RunAction() {
	   super();
	   setText(DBToolsUiMessages.dseRun);
	   try {
		   // The icon is read by platform URL from the routine editor plug-in; if the URL is
		   // malformed, the error is logged and the action is left without an image.
		   URL url = new URL("platform:/plugin/org.eclipse.datatools.sqltools.routineeditor.ui/icons/execute.gif");
		   ImageDescriptor newImage = ImageDescriptor.createFromURL(url);
		   setImageDescriptor(newImage);
		} catch (MalformedURLException e) {
			LoggingService.logException(OracleDBUIPlugin.getInstance(), e);
		}
	 }

	 /**
	  *
	  * Runs the procudre - passes the requisite info to the LaunchingJob object which is responsible for that
	  */
	 public void run() {
	   if (runnableObject == null) {
	     return;
	   }
	   try {
	     ProcIdentifier procId = DSEUtil.getProcIdentifier(runnableObject);
	     if(procId != null) {
	    	 // The identifier is launched in "run" mode; when DSEUtil returns no identifier,
	    	 // nothing is launched and no view is opened.
	    	 LaunchingJob launchingJob = new LaunchingJob(procId, "run");
	    	 // The result view is shown when the launch job is done, so it shows the run's outcome;
	    	 // the UI thread is not blocked while the job runs.
	    	 launchingJob.addJobChangeListener(new JobChangeAdapter() {
	    		 public void done(IJobChangeEvent event) {
	    			 // The done callback arrives on the job's thread, so opening a view has to be
	    			 // posted to the display thread.
	    			 Display.getDefault().asyncExec(new Runnable() {
	    				 public void run() {
	    					 try {
	    						 PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.datatools.sqltools.result.resultView");
	    					 } catch (Exception e) {
	    						 LoggingService.logException(OracleDBUIPlugin.getInstance(),e);
	    					 }
	    				 }
	    			 });
	    		 }
	    	 });
	    	 launchingJob.schedule();
	     
	     }
	   }
	   catch(Exception e) {
		   LoggingService.logException(OracleDBUIPlugin.getInstance(),e);
	   }
	  
	 }
	
	 public void selectionChanged(ISelection selection) {
	    runnableObject = null;
	
	    if (selection instanceof StructuredSelection) {
	      StructuredSelection ss = (StructuredSelection) selection;
	      Object item = ss.getFirstElement();
	      if (item instanceof OraclePackageObject) {
	    	  runnableObject = (OraclePackageObject) item;
	      }
	    }          
	 }

}
