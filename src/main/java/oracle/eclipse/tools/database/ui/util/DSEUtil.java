/*
 * Finds the Database that owns a data source explorer node, the connection profile registered for
 * that database, and builds a ProcIdentifier for Oracle package members, packages and package
 * bodies. getProcIdentifier chains these steps: it finds the database, then the profile through
 * the connection registry, then the SQL tools configuration for the profile name. That
 * configuration's DBHelper then builds the identifier from a map of string keys. Any missing step
 * makes the result null.
 */
package oracle.eclipse.tools.database.ui.util;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.catalog.OraclePackage;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageBody;
import oracle.eclipse.tools.database.connectivity.catalog.OraclePackageObject;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.DBHelper;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.emf.ecore.EObject;

public class DSEUtil
{
	/**
	 * Accepts three kinds of node. A virtual node counts only when its parent is a SQLObject, and
	 * it is resolved by recursing on that parent. Any other input returns null.
	 */
	public static Database findDatabaseByChild(Object selectedDbChild)
	{
		if (selectedDbChild instanceof ConnectionInfo)
		{
			return ((ConnectionInfo) selectedDbChild).getSharedDatabase(); 
		}
		else if (selectedDbChild instanceof SQLObject)
		{
			return getDatabase((SQLObject) selectedDbChild);
		}		
		else if ((selectedDbChild instanceof IVirtualNode) && (((IVirtualNode) selectedDbChild).getParent() instanceof SQLObject))
		{
			return findDatabaseByChild(((IVirtualNode) selectedDbChild).getParent());
		}
		
		return null;
	}
	
	public static IConnectionProfile getConnectionProfile (Database database)
	{
		// The registry returns the internal ConnectionInfo type. A profile is read only from a
		// ConnectionInfoImpl; otherwise the result stays null.
		org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo connectionInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(database);
		IConnectionProfile connectionProfile = null;

		if (connectionInfo instanceof ConnectionInfoImpl)
		{
			connectionProfile = ((ConnectionInfoImpl)connectionInfo).getConnectionProfile();
		}
		
		return connectionProfile;
	}	
	
	public static ProcIdentifier getProcIdentifier(SQLObject sqlObj)
	{
		ProcIdentifier procId = null;
		Database database = findDatabaseByChild(sqlObj);
		// Each lookup below depends on the one before, so the method returns null at the first
		// step that finds nothing.
		if (database == null) return null;
		
		IConnectionProfile connectionProfile = getConnectionProfile(database);
		if (connectionProfile == null) return null;
		
		DatabaseIdentifier dbId = new DatabaseIdentifier(connectionProfile.getName(), database.getName());
	
		SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(connectionProfile.getName());  
		if (config == null) return null;
		
		DBHelper helper = config.getDBHelper();		
		Map<String, String> map = new HashMap<String, String>();		

		// NAME is set for every object; the other keys depend on the subtype.
		map.put("NAME", sqlObj.getName());
		if (sqlObj instanceof OraclePackageObject)
		{	
			OraclePackageObject packObj = (OraclePackageObject) sqlObj;

			map.put("OWNER", ((packObj).getSchema().getName()));
			map.put("PACKAGE", ((packObj).getPackageName()));
			map.put("PACKAGE TYPE", ((packObj).getType()));
			// The overload order is sent as a decimal string, so order 2 becomes "2".
			map.put("OVERLOAD ORDER", Integer.toString(packObj.getOrder()));
			
			// Members pass type 0 unless they are functions, which pass 1. Packages and bodies
			// below pass 4.
			int type = 0;
			if (packObj.isFunction())
			{
				type = 1;
			}
			
			procId = helper.getProcIdentifier(dbId, type, map);
		}
		else if (sqlObj instanceof OraclePackage)
		{
			OraclePackage oraPack = (OraclePackage) sqlObj;
			map.put("OWNER", oraPack.getSchema().getName());
			map.put("PACKAGE", oraPack.getName());
			map.put("PACKAGE TYPE", oraPack.getOracleType());
			procId = helper.getProcIdentifier(dbId, 4, map);			
			
		}
		else if (sqlObj instanceof OraclePackageBody)
		{
			OraclePackageBody packBody = (OraclePackageBody) sqlObj;
			// A body takes its owner and package name from its owning package, not from itself.
			map.put("OWNER", packBody.getOraclePackage().getSchema().getName());
			map.put("PACKAGE", packBody.getOraclePackage().getName());
			map.put("PACKAGE TYPE", packBody.getOracleType());
			procId = helper.getProcIdentifier(dbId, 4, map);
		}		
		
		
		// The result is null when sqlObj is none of the three Oracle types, even if a database and
		// configuration were found.
		return procId;
	}
	
	/**
	 * The object itself is tested first, then each container in turn. Returns null if the chain
	 * ends before a Database is found.
	 */
	private static Database getDatabase(EObject object)
	{
		EObject parent = object;
		while (parent != null)
		{
			object = parent;
			if (object instanceof Database)
			{
				return (Database)object;
			}
			parent = ContainmentServiceImpl.INSTANCE.getContainer(object);
		}
		return null;
	}
}
