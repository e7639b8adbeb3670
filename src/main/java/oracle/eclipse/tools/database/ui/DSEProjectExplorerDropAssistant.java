/*
 * Lets a single Oracle connection profile or Oracle schema be dropped from the database explorer
 * onto a Java project item, turning the drop into generated JDBC connection code. validateDrop
 * checks the local selection and the target kind without changing anything. handleDrop resolves
 * the target's Java project and the profile, then rejects non-Oracle vendors. It asks
 * DropAssistantUtils whether that version may be added, then inserts or creates a connection
 * method and adds the driver jar to the classpath. For cloud connections, the localhost URL is
 * first rewritten to a public host and port.
 */
package oracle.eclipse.tools.database.ui;

import java.util.Properties;

import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.ui.util.DropAssistantUtils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

/**
 * Handles drop from Oracle Database Explorer (DSE) to Java content view.
 * 
 */

public class DSEProjectExplorerDropAssistant extends
		CommonDropAdapterAssistant
{
	/**
	 * Both texts are filled by LocalizableText.init in the static block below, and they are shown
	 * together in the warning dialog when canDrop refuses.
	 */
	@Text("Cannot Drop")
	private static LocalizableText noDropText;

	@Text("The project already contains a different version of Oracle JDBC library.")
	private static LocalizableText noDropMsg;
	
	static
	{
		LocalizableText.init(DSEProjectExplorerDropAssistant.class);
	}

	//This assistant allows dropping an oracle connection to a java type, java method
	//java compilation unit etc.
	public IStatus validateDrop(Object target, int operation,
			TransferData transferType)
	{
		// Only local selection transfers are inspected; every other transfer type reaches the
		// final cancel.
		if (LocalSelectionTransfer.getTransfer()
				.isSupportedType(transferType))
		{
			ISelection sel = LocalSelectionTransfer.getTransfer()
					.getSelection();
			if (sel instanceof IStructuredSelection)
			{
				// selection should only be one connection,
				IStructuredSelection ssel = (IStructuredSelection) sel;
				// Selections of several elements are refused, since one drop yields code for one
				// connection.
				if (ssel.size() == 1)
				{
					Object obj = ssel.getFirstElement();
					if (obj instanceof IConnectionProfile
							|| obj instanceof OracleSchema)
					{
						try
						{
							if (target instanceof IContainer)
							{
								IContainer container = (IContainer) target;

								IProject project = container.getProject();
								// A folder or project with the Java nature is accepted, and
								// handleDrop creates a new class for it.
								if (project != null && project
										.hasNature("org.eclipse.jdt.core.javanature"))
								{
									return Status.OK_STATUS;
								}

							}
							else if (target instanceof IJavaElement)
							{
								IJavaElement javaElement = (IJavaElement) target;
								// Read-only elements are refused before any kind checks.
								if (javaElement.isReadOnly())
								{
									return Status.CANCEL_STATUS;
								}
								if(javaElement.getJavaProject() != null)
								{
									if (javaElement instanceof IPackageFragment
											|| javaElement instanceof IPackageFragmentRoot)

									{
										return Status.OK_STATUS;
									}
									else if (javaElement instanceof IMethod)
									{
										IMethod method = (IMethod) javaElement;
										// A method qualifies only when its declaring type is a
										// class and the method is not abstract, since handleDrop
										// inserts code into its body.
										if (method.getDeclaringType()
												.isClass())
										{
											if (!Flags.isAbstract(method
													.getFlags()))
											{
												return Status.OK_STATUS;
											}
										}
									}
									else if (javaElement instanceof IType)
									{
										if (((IType) javaElement).isClass())
										{
											return Status.OK_STATUS;
										}
									}
									else if (javaElement instanceof ICompilationUnit)
									{
										// A compilation unit is accepted as soon as any of its
										// types, nested ones included, is a class.
										for (IType type : ((ICompilationUnit) javaElement)
												.getAllTypes())
										{
											if (type.isClass())
											{
												return Status.OK_STATUS;
											}
										}
									}

								}
							}
						}
						catch (CoreException e)
						{
							// do nothing
						}
					}
				}
			}
		}
		// Reached for every unsupported case and after a CoreException was swallowed above.
		return Status.CANCEL_STATUS;
	}

	public IStatus handleDrop(CommonDropAdapter aDropAdapter,
			DropTargetEvent dropTargetEvent, Object target)
	{
		IStatus status = Status.OK_STATUS;

		try
		{
			// get current java project
			IJavaProject javaProj = null;
			if (target instanceof IContainer)
			{
				IProject project = ((IContainer) target).getProject();
				// JavaCore.create gives the Java view of the container's project, which covers the
				// folder and project targets accepted by validateDrop.
				javaProj = JavaCore.create(project);
			}
			else if (target instanceof IJavaElement)
			{
				javaProj = ((IJavaElement) target).getJavaProject();
			}
			if (javaProj == null)
			{
				return Status.CANCEL_STATUS;
			}
			// get connection profile
			if (!(dropTargetEvent.data instanceof IStructuredSelection))
			{
				// A drop whose data is not a structured selection returns OK and changes nothing.
				return status;
			}
			Object obj = ((IStructuredSelection) dropTargetEvent.data)
					.getFirstElement();
			if (!(obj instanceof IConnectionProfile)
					&& !(obj instanceof OracleSchema))
			{
				return Status.CANCEL_STATUS;
			}
			IConnectionProfile connProf = null;
			if(obj instanceof IConnectionProfile)
			{
				connProf = (IConnectionProfile) obj;
			}
			else if (obj instanceof OracleSchema)
			{
				OracleSchema schema= (OracleSchema)obj;
				// A schema may not carry its database directly, so the catalog's database is tried
				// next.
				Database database = schema.getDatabase();
				if(database == null)
				{
					database=  schema.getCatalog().getDatabase();
				}
				connProf = ModelUtil.getConnectionProfile(database);
			}
			if(connProf == null)
			{
				return Status.CANCEL_STATUS;
			}
			
			// detect driver version
			Properties props = connProf.getBaseProperties();
			String vendor = props.getProperty(
					"org.eclipse.datatools.connectivity.db.vendor");
			// The vendor comparison ignores case; any other vendor, or a missing vendor property,
			// cancels the drop.
			if (!"Oracle"
					.equalsIgnoreCase(vendor))
			{
				return Status.CANCEL_STATUS;
			}
			// The same version string decides canDrop and selects the jar added at the end.
			String version = props
					.getProperty("org.eclipse.datatools.connectivity.db.version");
			// check if driver can be dropped..
			if(DropAssistantUtils.canDrop(javaProj, version) )
			{
				// create method
				String connectURL = props.getProperty(
						"org.eclipse.datatools.connectivity.db.URL");
				String uid = props.getProperty(
						"org.eclipse.datatools.connectivity.db.username");
				String pwd = props.getProperty(
						"org.eclipse.datatools.connectivity.db.password");
				
				String isCloudDb = (String)props.get("oracle.eclipse.tools.database.isDbaasConnection");
				// When this flag is the string true, the localhost host in the URL and its port
				// are replaced with the stored public IP and cloud port.
				if(isCloudDb != null && isCloudDb.equals("true"))	
				{
					int localHostIndex = connectURL.indexOf("localhost");
					String publicIp = props.getProperty("oracle.eclipse.tools.database.cloudPublicIp");
	
					if (localHostIndex != -1 && publicIp != null)
					{					
						//check if port has changed
						int beforePortIndex = connectURL.indexOf(":", localHostIndex);						
						// Example: for jdbc:oracle:thin:@localhost:1521/orcl with cloud port 1600,
						// the colon after localhost starts the port. No later colon exists, so the
						// slash ends it, giving @localhost:1600/orcl, and the host swap then
						// yields @ plus the public IP plus :1600/orcl. The port is swapped first
						// because it lies after localhost, which keeps localHostIndex valid.
						if(beforePortIndex != -1)
						{
							//get port index
							int afterPortIndex = connectURL.indexOf(":", beforePortIndex + 1);
							if(afterPortIndex == -1)
							{
								afterPortIndex = connectURL.indexOf("/", beforePortIndex+1);						
							}
							if(afterPortIndex != -1)
							{
								String cloudPort = props.getProperty("oracle.eclipse.tools.database.cloudPort");
								//replace port
								connectURL = connectURL.substring(0, beforePortIndex+1)
									+cloudPort+ connectURL.substring(afterPortIndex);
							}					
						}					
						//replace host name
	
						connectURL = connectURL.substring(0, localHostIndex)  
									+ (publicIp) 
									+ connectURL.substring(localHostIndex + "localhost".length());
					}
				}
				// Becomes true only when no new class could be created, which skips adding the
				// jar.
				boolean canceled = false;
				if (target instanceof IMethod)
				{
					DropAssistantUtils.insertIntoMethod(
							uid, pwd, connectURL, (IMethod) target);
				}
				else if (target instanceof IType)
				{
					DropAssistantUtils
							.createMethod(uid, pwd, connectURL, (IType) target);
				}
				else if (target instanceof ICompilationUnit)
				{
					DropAssistantUtils.createMethod(
							uid, pwd, connectURL, (ICompilationUnit) target);
				}
				else
				{
					// Folders, projects, packages and package roots fall through to here, so a new
					// class is created for the drop target.
					IJavaElement javaElement = DropAssistantUtils
							.createNewClass(javaProj.getProject(),
									target);
					if (javaElement instanceof IType)
					{
						DropAssistantUtils.createMethod(
								uid, pwd, connectURL, (IType) javaElement);
					}
					else
					{
						canceled = true;
					}
				}
				if (!canceled)
				{
					// add JDBC driver and dependencies
					DropAssistantUtils.addJarToClassPath(
							javaProj, version);
				}
			}
			else
			{
				// Refuses the drop with the warning built from the two static texts and adds
				// nothing to the project.
				MessageDialog.openWarning(
						Display.getDefault().getActiveShell(), noDropText.text(), 
						noDropMsg.text());
				return Status.CANCEL_STATUS;
			}
		}
		catch (CoreException e)
		{
			// A core failure becomes the drop status. Any other exception is written to the
			// plug-in log, and the drop still reports OK.
			return e.getStatus();
		}
		catch (Exception e1)
		{
			// logging but swallow the exception
			Platform.getLog(OracleDBUIPlugin.getInstance().getBundle()).log(
					new Status(IStatus.ERROR, "oracle.eclipse.tools.database.ui", "Encountered an unexpected exception.", e1));
		}
		return status;
	}
}
