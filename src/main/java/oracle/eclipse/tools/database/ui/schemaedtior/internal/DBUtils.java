/*
 * Keeps a Sapphire schema-editor model in step with the DTP SQL catalog model and reports how the
 * two differ. addDbTableToSchema builds an editor table with its columns from a catalog table.
 * syncTableWithDB rewrites an existing editor table and reloads its constraints through
 * loadDBConstraints, and both go through syncColumnWithDB and syncColumnSPSWithDB for each column.
 * Editor columns, foreign keys, unique constraints, indexes and check constraints keep a reference
 * to the catalog object they match, and refreshTable rebinds those references by name after the
 * catalog changes. The comparison methods, gathered by tableChanged, treat an unbound editor
 * element as added and otherwise compare names ignoring case and columns by position or by object
 * identity. getDBIndexes decides which catalog indexes the editor sees, for both loading and
 * comparison.
 */
package oracle.eclipse.tools.database.ui.schemaedtior.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.eclipse.tools.database.connectivity.catalog.OracleBitmapIndex;
import oracle.eclipse.tools.database.model.IConstraintColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.ICheckConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IColumn;
import oracle.eclipse.tools.database.ui.schemaedtior.IForeignKeyForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IIndexForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKColumnForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.IPKConstraintForEditor;
import oracle.eclipse.tools.database.ui.schemaedtior.ISchema;
import oracle.eclipse.tools.database.ui.schemaedtior.ITable;
import oracle.eclipse.tools.database.ui.schemaedtior.IUniqueConstraintForEditor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.ApproximateNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.sapphire.ElementList;

/**
 * Static helpers with no fields; all state lives in the editor model and catalog objects passed
 * in.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class DBUtils {
	// Rebinds an existing editor table's columns to the catalog table resolved from its schema and
	// current name, reusing editor columns by position. Example: 5 catalog and 7 editor columns
	// reuse editor columns 0 to 4, then remove 6 and 5; 7 catalog and 5 editor columns insert two
	// editor columns. The resolved table is dereferenced, so the name must resolve.
	public static void syncTableWithDB(ITable itable) {
		ISchema schema = itable.nearest(ISchema.class);
		Table dbTable = schema.resolveTableObject(
				schema.getSchemaName().content(), itable.getName().content());
		List<Column> columns = dbTable.getColumns();
		List<IColumn> icolumns = itable.getColumns();
		
		int numDbCols = columns.size();
		int numCols = icolumns.size();
		
		for(int i=0; i < numDbCols; i++){
			IColumn icol = null;
			if(i < numCols){
				icol = icolumns.get(i);
			}
			else {
				icol = itable.getColumns().insert();
			}
			Column dbColumn = columns.get(i);
			icol.setDatabaseColumn(dbColumn);
			syncColumnWithDB(schema.getDatabaseDefinition().content(),icol,dbColumn);
		}
		
		if(numCols > numDbCols) {
			// Removing from the highest index down keeps the lower indices valid while the list
			// shrinks.
			for(int i=numCols-1;i>numDbCols-1;i--) {
				icolumns.remove(i);
			}
		}
		//Clear all constraints before adding them
		itable.getPrimaryKey().clear();
		// loadDBConstraints only inserts, so without these clears each sync would duplicate every
		// constraint and index.
		itable.getForeignKeys().clear();
		itable.getUniqueConstraints().clear();
		itable.getIndices().clear();
		itable.getCheckConstraints().clear();
		
		// Constraints are read from the catalog table already bound on itable, not from the one
		// resolved above; this method does not change that binding.
		loadDBConstraints(itable);
	}
	
	// Not-null is the negation of isNullable. A null catalog column leaves the editor column
	// untouched.
	public static void syncColumnWithDB(DatabaseDefinition dbDef, IColumn icol, Column dbColumn){
		if(dbColumn != null){
			icol.setName(dbColumn.getName());
			icol.setType(dbColumn.getDataType().getName());
			icol.setNotnull(!(dbColumn.isNullable()));
			// A default of the literal "NULL", like no default, clears the editor default.
			if(dbColumn.getDefaultValue() != null && 
					!dbColumn.getDefaultValue().equals("NULL"))
				icol.setDefaultValue(dbColumn.getDefaultValue());
			else
				icol.setDefaultValue(null);
			// Runs after setType because interval columns have their type name replaced in
			// syncColumnSPSWithDB.
			syncColumnSPSWithDB(dbDef, icol,dbColumn);
		}
	}
	
	// Creates one editor column per catalog column, in catalog order; views are skipped and yield
	// null. Constraints and indexes are not loaded here; loadDBConstraints does that separately.
	public static ITable addDbTableToSchema(ISchema schemaModel, Table dbTable) {
		if(dbTable instanceof ViewTable){
			return null;
		}
		ITable itable = schemaModel.getTables().insert();
		itable.setName(dbTable.getName());
		itable.setDatabaseTable(dbTable);
		List<Column> columns = dbTable.getColumns();
		for (Column dbColumn:columns) {
			IColumn icol = itable.getColumns().insert();
			icol.setDatabaseColumn(dbColumn);
			syncColumnWithDB(schemaModel.getDatabaseDefinition().content(),icol,dbColumn);
		}
		return itable;
	}
	
	// Appends the bound catalog table's primary key, foreign keys, unique constraints, check
	// constraints and indexes to the editor table. It only inserts, so callers clear the editor
	// lists first, as syncTableWithDB does. Tables that are not base tables, such as views, get
	// nothing.
	public static void loadDBConstraints(ITable itable) {	
		Table dbTable = itable.getDatabaseTable().content();
		if(!(dbTable instanceof BaseTable)){
			return;
		}
		BaseTable baseTable = (BaseTable) dbTable;
		PrimaryKey pk = baseTable.getPrimaryKey();
		if(pk != null){
			// content(true, ...) creates the primary-key element if absent; it receives member
			// column names but no catalog reference, unlike the other constraint kinds.
			IPKConstraintForEditor ipk = itable.getPrimaryKey().content(true,IPKConstraintForEditor.class);
			ipk.setName(pk.getName());
			for(Object memberObj:pk.getMembers()){
				Column dbCol = (Column) memberObj;
				IPKColumnForEditor constraintCol = ipk.getConstraintColumns().insert();
				constraintCol.setConstraintColumn(dbCol.getName());
			}
		}
		List<ForeignKey> foreignKeys = baseTable.getForeignKeys();
		for(ForeignKey fKey:foreignKeys){
			// A foreign key whose referenced unique constraint is not resolved keeps only its
			// referenced table, if that is known, and its local columns.
			BaseTable referencedTable = fKey.getReferencedTable();
			IForeignKeyForEditor ifkey = itable.getForeignKeys().insert();
			ifkey.setDatabaseForeignKey(fKey);
			ifkey.setName(fKey.getName());
			ifkey.setReferencedTable(referencedTable == null ? null : referencedTable.getName());
			if(fKey.getUniqueConstraint() != null){
				ifkey.setReferencedConstraint(fKey.getUniqueConstraint().getName());
			}
			// Clearing makes the associations come only from the loop below.
			ifkey.getColumnAssociations().clear();
				
			List<Column> srcCols=fKey.getMembers();
			// The assertion accepts an empty referenced list, or one as long as the local column
			// list.
			List<Column> destCols = fKey.getUniqueConstraint() == null ? fKey.getReferencedMembers() : fKey.getUniqueConstraint().getMembers();
			assert(destCols.isEmpty() || srcCols.size() == destCols.size());
			
			// Columns pair by position. Example: local (A,B) with an empty referenced list gives A
			// to null and B to null.
			for(int i=0;i<srcCols.size();i++){
				IForeignKeyForEditor.ColumnAssociation colPair = ifkey.getColumnAssociations().insert();
				Column srcCol = srcCols.get(i);
				colPair.setLocalColumn(srcCol.getName());
				colPair.setReferencedColumn(i < destCols.size() ? destCols.get(i).getName() : null);
			}
		}
		List<UniqueConstraint> uniqueKeys = baseTable.getUniqueConstraints();
		for(UniqueConstraint uc:uniqueKeys){
			// A primary key appearing in this list is skipped, since it is already loaded above as
			// the primary key.
			if(uc instanceof PrimaryKey){
				continue;
			}
			IUniqueConstraintForEditor iuc = itable.getUniqueConstraints().insert();
			iuc.setDatabaseUniqueConstraint(uc);
			iuc.setName(uc.getName());
			for(Object memberObj:uc.getMembers()){
				Column dbCol = (Column)memberObj;
				IConstraintColumn constraintCol = iuc.getConstraintColumns().insert();
				constraintCol.setConstraintColumn(dbCol.getName());
			}
			
		}
		
		// Check constraints are picked by type out of all the table's constraints; the condition
		// is stored as SQL text.
		for(Object constraintObj:baseTable.getConstraints()){
			if(constraintObj instanceof CheckConstraint){
				CheckConstraint dbcc = (CheckConstraint) constraintObj;
				ICheckConstraintForEditor cc = itable.getCheckConstraints().insert();
				cc.setDatabaseCheckConstraint(dbcc);
				cc.setName(dbcc.getName());
				cc.setCondition(dbcc.getSearchCondition().getSQL());
			}
		}
		
		// Indexes whose column list repeats a unique constraint's are left out by getDBIndexes.
		List<Index> indexes = getDBIndexes(baseTable);
		for(Index index:indexes){
			IIndexForEditor iindex = itable.getIndices().insert();
			iindex.setDatabaseIndex(index);
			iindex.setName(index.getName());
			// Bitmap is tested first, so a bitmap index is labelled Bitmap whatever its unique
			// flag; these three strings are the ones indexDefinitionChanged compares.
			if(index instanceof OracleBitmapIndex){
				iindex.setType("Bitmap");
			}
			else if(index.isUnique()){
				iindex.setType("Unique");
			}
			else{
				iindex.setType("Non-unique");
			}
			for(Object memberObj:index.getMembers()){
				IndexMember member = (IndexMember) memberObj;
				IConstraintColumn constraintCol = iindex.getIndexColumns().insert();
				constraintCol.setConstraintColumn(member.getColumn().getName());
			}
		}
	}
	
	// Returns the table's indexes except those whose columns equal some unique constraint's: same
	// count and same names position by position, ignoring case. Example: an index on (A,B) is left
	// out when a constraint on (a,b) exists, but kept when the only constraints are on (B,A) or
	// (A). The table is cast to BaseTable, so it must be one.
	public static List<Index> getDBIndexes(Table dbTable){
		List<Index> indexes = new ArrayList<Index>();
		//Indexes whose columns don't match a unique constraint
		for(Object indexObj:dbTable.getIndex()){
			if(!(indexObj instanceof Index)){
				continue;
			}
			Index index = (Index) indexObj;
			EList indexMembers = index.getMembers();
			
			UniqueConstraint matchedUC=null;
			for(Object ucObj:((BaseTable)dbTable).getUniqueConstraints()){
				UniqueConstraint uc = (UniqueConstraint) ucObj;
				EList ucMembers = uc.getMembers();
				if(indexMembers.size() == ucMembers.size()){
					boolean colMatch=true;
					for(int i=0;i<indexMembers.size();i++){
						Column ucCol = (Column) ucMembers.get(i);
						IndexMember indexMember = (IndexMember) indexMembers.get(i);
						Column indexCol = indexMember.getColumn();
						if(!ucCol.getName().equalsIgnoreCase(indexCol.getName())){
							colMatch=false;
						}
					}
					if(colMatch){
						matchedUC=uc;
						// The first matching constraint is enough to exclude the index.
						break;
					}
				}
			}
			if(matchedUC != null){
				continue;
			}
			indexes.add(index);
			
		}
		return indexes;
	}
	
	// Copies size, precision, scale and interval settings from the catalog column's predefined
	// type, using the database definition's entry for that type name to decide what applies. Only
	// fields set by the matching case change; others keep their current editor values.
	// Non-predefined types, and primitive types with no case here, set nothing.
	private static void syncColumnSPSWithDB(DatabaseDefinition dbDef, IColumn icol, Column dbColumn) {
		
		SQLDataType containedType = dbColumn.getContainedType();
		
		if(containedType instanceof PredefinedDataType) {
			PredefinedDataType predefinedDataType = (PredefinedDataType) containedType;
			PredefinedDataTypeDefinition predefinedDataTypeDefinition = 
					dbDef.getPredefinedDataTypeDefinition(predefinedDataType.getName());
			PrimitiveType primitiveType = predefinedDataType.getPrimitiveType();
			switch (primitiveType.getValue()) {
			    //String
			    case PrimitiveType.CHARACTER:
			     	
				// With a non-empty display name the length is copied even when zero; without
				// display-name support only a positive length is copied; a supported but empty
				// display name copies nothing. CHARACTER_VARYING and BINARY follow the same rules.
				if(predefinedDataTypeDefinition.isDisplayNameSupported()){
					String temp = predefinedDataTypeDefinition.getDisplayName();
					if(temp != null && temp.length()>0){
						//String length specifier
						if(predefinedDataTypeDefinition.isLengthSupported()){
							icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
						}
					}
				}
				else{
					if(predefinedDataTypeDefinition.isLengthSupported() && ((CharacterStringDataType)predefinedDataType).getLength() > 0){
						icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
					}
				}
				break;
				
				case PrimitiveType.CHARACTER_VARYING:
					 		
					if(predefinedDataTypeDefinition.isDisplayNameSupported()){
						String temp = predefinedDataTypeDefinition.getDisplayName();
						if(temp != null && temp.length()>0){
							//String length specifier
							if(predefinedDataTypeDefinition.isLengthSupported()){
								icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
							}
						}
					}
					else{
						if(predefinedDataTypeDefinition.isLengthSupported() && ((CharacterStringDataType)predefinedDataType).getLength() > 0){
							icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
						}
					}
					break;
					
				case PrimitiveType.CHARACTER_LARGE_OBJECT:
					
					if(predefinedDataTypeDefinition.isLengthSupported() && ((CharacterStringDataType)predefinedDataType).getLength() > 0){
						icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
					}
					break;
					
				// A length equal to the definition's large-value specifier length is copied even
				// if not positive; otherwise only a positive length is. Both branches of the inner
				// test set the same size.
				case PrimitiveType.NATIONAL_CHARACTER_VARYING:
					
					if(predefinedDataTypeDefinition.isLengthSupported()) {
						if(predefinedDataTypeDefinition.isLargeValueSpecifierSupported()) {
							if(((CharacterStringDataType)predefinedDataType).getLength() ==
									predefinedDataTypeDefinition.getLargeValueSpecifierLength()){
								icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
							}
							else if(((CharacterStringDataType)predefinedDataType).getLength() > 0){
								icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
							}
						}
						else if(((CharacterStringDataType)predefinedDataType).getLength() > 0){
							icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
						}	
					}
					break;
					
				case PrimitiveType.NATIONAL_CHARACTER:
				case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT:
						
					// Here the length is copied whenever length is supported, zero included.
					if(predefinedDataTypeDefinition.isLengthSupported()){		 											 		
						icol.setSize(((CharacterStringDataType)predefinedDataType).getLength());
					}
					break;
					
				//Bit String
				
				case PrimitiveType.BINARY:
					
					if(predefinedDataTypeDefinition.isDisplayNameSupported()){
						String temp = predefinedDataTypeDefinition.getDisplayName();
						if(temp != null && temp.length()>0){
							
							if(predefinedDataTypeDefinition.isLengthSupported()){
								icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());
							}
						}
					}
					else{
						if(predefinedDataTypeDefinition.isLengthSupported() && ((BinaryStringDataType)predefinedDataType).getLength() > 0){
							icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());
						}
					}
					break;
					
				case PrimitiveType.BINARY_VARYING:
													
					if(predefinedDataTypeDefinition.isDisplayNameSupported()){
						String temp = predefinedDataTypeDefinition.getDisplayName();
						if(temp != null && temp.length()>0){
							
							if(predefinedDataTypeDefinition.isLengthSupported()){
								icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());
							}
						}
					}
					else{
						// Without display-name support, BINARY_VARYING follows the
						// NATIONAL_CHARACTER_VARYING rule: copy a length equal to the large-value
						// specifier length, otherwise only a positive one.
						if(predefinedDataTypeDefinition.isLengthSupported()){
							
							if(predefinedDataTypeDefinition.isLargeValueSpecifierSupported()){
								if(((BinaryStringDataType)predefinedDataType).getLength() ==
										predefinedDataTypeDefinition.getLargeValueSpecifierLength()){
									icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());
								}
								else if(((BinaryStringDataType)predefinedDataType).getLength() > 0){
									icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());
								}
							}
							else if(((BinaryStringDataType)predefinedDataType).getLength() > 0){
								icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());
							}
						}
					}
					break;
					
				case PrimitiveType.BINARY_LARGE_OBJECT:
						
					if(predefinedDataTypeDefinition.isLengthSupported() && ((BinaryStringDataType)predefinedDataType).getLength() > 0){
						icol.setSize(((BinaryStringDataType)predefinedDataType).getLength());						
					}
					break;
					
				//numeric type
				case PrimitiveType.NUMERIC:
				case PrimitiveType.DECIMAL:
											
					// Precision is copied only when positive, and scale only along with it.
					// Example: precision 10 and scale 2 set both; precision 0 sets neither; scale
					// -127 leaves the editor scale as it was.
					if(predefinedDataTypeDefinition.isPrecisionSupported() && predefinedDataTypeDefinition.isScaleSupported()){
						
						int precision = ((FixedPrecisionDataType)predefinedDataType).getPrecision();
						if(precision > 0) {
							icol.setPrecision(precision);
							int scale = ((FixedPrecisionDataType)predefinedDataType).getScale();
							if(scale != -127) {
								icol.setScale(scale);
							}							
						}
					}
					break;
					
				case PrimitiveType.FLOAT:
						
					// Only a positive precision is copied.
					if(predefinedDataTypeDefinition.isPrecisionSupported()){
						if(((ApproximateNumericDataType)predefinedDataType).getPrecision() > 0) {
							icol.setPrecision(((ApproximateNumericDataType)predefinedDataType).getPrecision());
						}
					}
					break;
					
				case PrimitiveType.TIMESTAMP:				
				case PrimitiveType.INTERVAL:
						
					// A time type gives its fractional-seconds precision. An interval type instead
					// has its editor type replaced by INTERVAL DAY or INTERVAL YEAR from its
					// leading qualifier, overriding the name syncColumnWithDB set;
					// columnDefinitionChanged maps catalog interval types to the same strings so
					// they compare equal. Other leading qualifiers copy nothing.
					if(predefinedDataType instanceof TimeDataType){
						icol.setPrecision(((TimeDataType)predefinedDataType).getFractionalSecondsPrecision());
					}
					else if(predefinedDataType instanceof IntervalDataType){
						IntervalDataType intervalDataType = (IntervalDataType)predefinedDataType;
						IntervalQualifierType qualifiedType = intervalDataType.getLeadingQualifier();
						if(qualifiedType.getValue() == IntervalQualifierType.DAY){
							icol.setType("INTERVAL DAY");
							icol.setIntervalDayPrecision(intervalDataType.getLeadingFieldPrecision());
							icol.setIntervalDayFractionalPrecision(intervalDataType.getTrailingFieldPrecision());
						}
						else if(qualifiedType.getValue() == IntervalQualifierType.YEAR){
							icol.setType("INTERVAL YEAR");
							icol.setIntervalYearPrecision(intervalDataType.getLeadingFieldPrecision());
						}
					}
						break;
			}
		
		}
	}


	// True only when both names are known and differ ignoring case; an unbound table counts as
	// unaltered.
	public static boolean isTableNameAltered(ITable table) {
		boolean altered = false;
		Table dbTable = table.getDatabaseTable().content();
		String inMemoryName = table.getName().content();
		if(dbTable != null && inMemoryName != null){
			if(!inMemoryName.equalsIgnoreCase(dbTable.getName())){
				altered = true;
			}
		}
		return altered;
	}
	
	// An editor column with no catalog binding is treated as new.
	public static boolean columnAdded(IColumn col) {
		boolean added = false;
		Column dbCol = col.getDatabaseColumn().content();
		if(dbCol == null){
			added = true;
		}
		return added;
	}
	
	// Names compare ignoring case; an unbound column or a null name on either side counts as
	// unchanged.
	public static boolean columnNameChanged(IColumn col) {
		boolean nameChanged = false;
		
		Column dbCol = col.getDatabaseColumn().content();
		if(dbCol != null){
			String dbName = dbCol.getName();
			String colName = col.getName().content();
			if(colName != null && dbName != null){
				if(!colName.equalsIgnoreCase(dbName)){
					nameChanged = true;
				}
			}
		}
		return nameChanged;
	}
	
	
	// Compares type names ignoring case, then, when equal, size, precision, scale and interval
	// settings through columnTypeConstraintsChanged. The column must be bound, which tableChanged
	// ensures by testing columnAdded first. A null type on either side counts as unchanged.
	public static boolean columnDefinitionChanged(IColumn col) {
		
		Column dbCol = col.getDatabaseColumn().content();
		
		String dbType = dbCol.getDataType().getName();
		// Interval types are renamed as syncColumnSPSWithDB renames them, so an unedited interval
		// column compares equal. Example: a catalog interval with leading qualifier YEAR becomes
		// INTERVAL YEAR.
		if(dbCol.getDataType() instanceof IntervalDataType){
			IntervalDataType intervalDataType = (IntervalDataType)dbCol.getDataType();
			IntervalQualifierType qualifiedType = intervalDataType.getLeadingQualifier();
			if(qualifiedType.getValue() == IntervalQualifierType.DAY){
				dbType= "INTERVAL DAY";
			}
			else if(qualifiedType.getValue() == IntervalQualifierType.YEAR){
				dbType = "INTERVAL YEAR";
			}
		}
		String colType = col.getType().content();
		if(colType != null && dbType != null)
		  if(! colType.equalsIgnoreCase(dbType)){
			return true;
		  }
		
		if(colType != null && dbType != null)
			if(colType.equalsIgnoreCase(dbType)){
				//Column types equal but length or precision or scale altered
				if(columnTypeConstraintsChanged(col,dbCol)){
					return true;
				}
			}
		return false;
	}
	
	// Editor not-null is XORed with the negation of isNullable, so true means they disagree.
	// Example: a nullable catalog column with editor not-null true gives false XOR true, a change.
	// A null editor value counts as unchanged. The column must be bound.
	public static boolean columnNullChanged(IColumn col) {
		Column dbCol = col.getDatabaseColumn().content();
		//not null vs (not dbCol.isnullable)
		if(col.getNotnull().content() != null && !(dbCol.isNullable()) ^ col.getNotnull().content()){
			return true;
		}
		return false;
	}
	
	// A catalog default of NULL counts as none. Defaults match when equal after trimming, ignoring
	// case, so 'abc' with surrounding spaces matches 'ABC'; a default on one side only is a
	// change.
	public static boolean columnDefaultValueChanged(IColumn col) {
		Column dbCol = col.getDatabaseColumn().content();
		String dbDefault = dbCol.getDefaultValue(); 
		if(dbDefault != null && dbDefault.equals("NULL")){
			dbDefault = null;
		}
		String edefault = col.getDefaultValue().content(); 
		if(dbDefault == null && edefault != null ||
			dbDefault != null && edefault == null ||
			dbDefault != null && edefault != null && !dbDefault.trim().equalsIgnoreCase(edefault.trim()) ){
			return true;
		}
		return false;
	}

	// Repeats syncColumnSPSWithDB's per-type rules to find the catalog value, then reports a
	// change only where the editor holds a non-null value that differs. dbLen of -1 marks that the
	// rules give no length to compare. Example: a catalog varying-character length of 20 with
	// editor size 30 gives true; editor size null gives false. The schema definition comes from
	// the nearest ISchema, so the column must sit in one.
	@SuppressWarnings("restriction")
	private static boolean columnTypeConstraintsChanged(IColumn icol, Column dbColumn) {
		ISchema schema = icol.nearest(ISchema.class);
		//Column datatype set in database.
		Column dbCol = dbColumn;
		DatabaseDefinition dbDef = schema.getDatabaseDefinition().content();
		SQLDataType containedType = dbCol.getContainedType();
		if(containedType instanceof PredefinedDataType) {
			PredefinedDataType predefinedDataType = (PredefinedDataType) containedType;
			PredefinedDataTypeDefinition predefinedDataTypeDefinition = 
					dbDef.getPredefinedDataTypeDefinition(predefinedDataType.getName());
			PrimitiveType primitiveType = predefinedDataType.getPrimitiveType();
			switch (primitiveType.getValue()) {
			    //String
			    case PrimitiveType.CHARACTER:
			    	{
						int dbLen=-1;
					
						if(predefinedDataTypeDefinition.isDisplayNameSupported()){
							String temp = predefinedDataTypeDefinition.getDisplayName();
							if(temp != null && temp.length()>0){
								//String length specifier
								if(predefinedDataTypeDefinition.isLengthSupported()){
									dbLen = ((CharacterStringDataType)predefinedDataType).getLength();
								}
							}
						}
						else{
							if(predefinedDataTypeDefinition.isLengthSupported() && ((CharacterStringDataType)predefinedDataType).getLength() > 0){
								dbLen=((CharacterStringDataType)predefinedDataType).getLength();
							}
						}
						
						if(dbLen!=-1){
							if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
								return true;
							}
						}
					}
					break;
				
				case PrimitiveType.CHARACTER_VARYING:
					{
						int dbLen= -1;
			    		
						if(predefinedDataTypeDefinition.isDisplayNameSupported()){
							String temp = predefinedDataTypeDefinition.getDisplayName();
							if(temp != null && temp.length()>0){
								//String length specifier
								if(predefinedDataTypeDefinition.isLengthSupported()){
									dbLen = ((CharacterStringDataType)predefinedDataType).getLength();
								}
							}
						}
						else{
							if(predefinedDataTypeDefinition.isLengthSupported() && ((CharacterStringDataType)predefinedDataType).getLength() > 0){
								dbLen=((CharacterStringDataType)predefinedDataType).getLength();
							}
						}
						if(dbLen!=-1){
							if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
								return true;
							}
						}
					}
					break;
					
				case PrimitiveType.CHARACTER_LARGE_OBJECT:
					
					if(predefinedDataTypeDefinition.isLengthSupported() && ((CharacterStringDataType)predefinedDataType).getLength() > 0){
						
						int dbLen = ((CharacterStringDataType)predefinedDataType).getLength();
						if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
							return true;
						}
					}
					break;
					
				case PrimitiveType.NATIONAL_CHARACTER_VARYING:
					{
						int dbLen = -1;
						if(predefinedDataTypeDefinition.isLengthSupported()) {
							if(predefinedDataTypeDefinition.isLargeValueSpecifierSupported()) {
								if(((CharacterStringDataType)predefinedDataType).getLength() ==
										predefinedDataTypeDefinition.getLargeValueSpecifierLength()){
									dbLen=((CharacterStringDataType)predefinedDataType).getLength();
								}
								else if(((CharacterStringDataType)predefinedDataType).getLength() > 0){
									dbLen = ((CharacterStringDataType)predefinedDataType).getLength();
								}
							}
							else if(((CharacterStringDataType)predefinedDataType).getLength() > 0){
								dbLen = ((CharacterStringDataType)predefinedDataType).getLength();
							}
						}
						if(dbLen != -1){
							if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
								return true;
							}
						}
					}
					break;
				
				case PrimitiveType.NATIONAL_CHARACTER:
				case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT:
					
					if(predefinedDataTypeDefinition.isLengthSupported()){
						int dbLen = ((CharacterStringDataType)predefinedDataType).getLength();
						if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
							return true;
						}
					}
					break;
				//Bit String
				
				case PrimitiveType.BINARY:
					{
						int dbLen = -1;
						if(predefinedDataTypeDefinition.isDisplayNameSupported()){
							String temp = predefinedDataTypeDefinition.getDisplayName();
							if(temp != null && temp.length()>0){
								
								if(predefinedDataTypeDefinition.isLengthSupported()){
									dbLen=((BinaryStringDataType)predefinedDataType).getLength();
								}
							}
						}
						else{
							if(predefinedDataTypeDefinition.isLengthSupported() && ((BinaryStringDataType)predefinedDataType).getLength() > 0){
								dbLen=((BinaryStringDataType)predefinedDataType).getLength();
							}
						}
						
						if(dbLen != -1){
							if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
								return true;
							}	
						}
					}
					break;
					
				case PrimitiveType.BINARY_VARYING:
					{
						int dbLen=-1;
						if(predefinedDataTypeDefinition.isDisplayNameSupported()){
							String temp = predefinedDataTypeDefinition.getDisplayName();
							if(temp != null && temp.length()>0){
								
								if(predefinedDataTypeDefinition.isLengthSupported()){
									dbLen=((BinaryStringDataType)predefinedDataType).getLength();
								}
							}
						}
						else{
							if(predefinedDataTypeDefinition.isLengthSupported()){
								
								if(predefinedDataTypeDefinition.isLargeValueSpecifierSupported()){
									if(((BinaryStringDataType)predefinedDataType).getLength() ==
											predefinedDataTypeDefinition.getLargeValueSpecifierLength()){
										dbLen=((BinaryStringDataType)predefinedDataType).getLength();
									}
									else if(((BinaryStringDataType)predefinedDataType).getLength() > 0){
										dbLen=((BinaryStringDataType)predefinedDataType).getLength();
									}
								}
								else if(((BinaryStringDataType)predefinedDataType).getLength() > 0){
									dbLen=((BinaryStringDataType)predefinedDataType).getLength();
								}
							}
						}
						
						if(dbLen != -1){
							if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
								return true;
							}
						}
					}
					break;
					
				case PrimitiveType.BINARY_LARGE_OBJECT:
					
					if(predefinedDataTypeDefinition.isLengthSupported() && ((BinaryStringDataType)predefinedDataType).getLength() > 0){
						
						int dbLen = ((BinaryStringDataType)predefinedDataType).getLength();
						if(icol.getSize().content() != null && dbLen != icol.getSize().content().intValue()){
							return true;
						}
					}
					break;
				    //numeric type
				case PrimitiveType.NUMERIC:
									
					// Precision and scale are compared here without the positive-precision and
					// -127 tests used when copying; only a null editor value skips a comparison.
					// Example: catalog precision 10 with editor precision 12 gives true.
					if(predefinedDataTypeDefinition.isPrecisionSupported() && predefinedDataTypeDefinition.isScaleSupported()){
						//Test precision and scale specified is correct
						int precision = ((FixedPrecisionDataType)predefinedDataType).getPrecision();
						int dbScale = ((FixedPrecisionDataType)predefinedDataType).getScale();
						
						if((icol.getPrecision().content() != null && icol.getPrecision().content().intValue() != precision ) ||
								(icol.getScale().content() != null && icol.getScale().content().intValue() != dbScale)){
								return true;							
						}
					}
					break;
				// DECIMAL compares precision and scale, the two that syncColumnSPSWithDB copies for it.
				case PrimitiveType.DECIMAL:
					
					if(predefinedDataTypeDefinition.isPrecisionSupported() && predefinedDataTypeDefinition.isScaleSupported()){
						//Test precision and scale specified is correct
						int precision = ((FixedPrecisionDataType)predefinedDataType).getPrecision();
						int dbScale = ((FixedPrecisionDataType)predefinedDataType).getScale();
						if(icol.getPrecision().content() != null && precision !=  icol.getPrecision().content().intValue()
								|| icol.getScale().content() != null && icol.getScale().content().intValue() != dbScale){
								
								return true;							
						}
					}
					break;
				case PrimitiveType.FLOAT:
					
					// Only a positive catalog precision is compared.
					if(predefinedDataTypeDefinition.isPrecisionSupported()){
						if(((ApproximateNumericDataType)predefinedDataType).getPrecision() > 0) {
							int precision = ((ApproximateNumericDataType)predefinedDataType).getPrecision();
							if(icol.getPrecision().content() != null && precision !=  icol.getPrecision().content().intValue()){
								
								return true;							
							}
						}
					}
					break;
					
				case PrimitiveType.TIMESTAMP:
				case PrimitiveType.INTERVAL:
					
					// Time types compare fractional-seconds precision; an interval DAY compares
					// leading and trailing precision, and YEAR compares leading precision only.
					if(predefinedDataType instanceof TimeDataType){
						int dbPrecision = ((TimeDataType)predefinedDataType).getFractionalSecondsPrecision();
						if(icol.getPrecision().content() != null && icol.getPrecision().content().intValue() != dbPrecision){
							return true;
						}
					}
					else if(predefinedDataType instanceof IntervalDataType){
						IntervalDataType intervalDataType = (IntervalDataType)predefinedDataType;
						IntervalQualifierType qualifiedType = intervalDataType.getLeadingQualifier();
						if(qualifiedType.getValue() == IntervalQualifierType.DAY){
							if((icol.getIntervalDayPrecision().content() != null && icol.getIntervalDayPrecision().content().intValue()
									!= intervalDataType.getLeadingFieldPrecision()) ||
									(icol.getIntervalDayFractionalPrecision().content() != null && 
											icol.getIntervalDayFractionalPrecision().content().intValue()
									!= intervalDataType.getTrailingFieldPrecision())){
								return true;
							}
						}
						else if(qualifiedType.getValue() == IntervalQualifierType.YEAR){
							// This check also writes INTERVAL YEAR into the editor column's type.
							icol.setType("INTERVAL YEAR");
							if(icol.getIntervalYearPrecision().content() != null &&
									icol.getIntervalYearPrecision().content().intValue() != 
									intervalDataType.getLeadingFieldPrecision()){
								return true;
							}
						}
					}

					break;
	
			}
		}
		return false;
	}
	
	// Checks in a fixed order and returns at the first difference: table name, each column, column
	// count, column order, then primary key, foreign keys, unique constraints, check constraints
	// and indexes. The table must be bound to a catalog base table.
	public static TableChangeEnum tableChanged(ITable table) {
		if(isTableNameAltered(table)){
			return TableChangeEnum.TableAltered;
		}
		for(IColumn col:table.getColumns()){
			// Order matters: columnAdded comes first because the later checks dereference the
			// column's catalog binding, which is null for an added column.
			if(columnAdded(col) || columnNameChanged(col) || columnDefinitionChanged(col)
					|| columnNullChanged(col) || columnDefaultValueChanged(col)){
				return TableChangeEnum.TableAltered;
			}
		}
		Table dbTable = table.getDatabaseTable().content();
		EList dbCols = dbTable.getColumns();
		ElementList<IColumn> cols = table.getColumns();
		if(dbCols.size() != cols.size()){
			return TableChangeEnum.TableAltered;
		}
		else {
			
			// Reached only with equal counts and no per-column change; a name mismatch at any
			// position is reported as a reordering. Example: catalog A,B,C and editor C,A,B give
			// ColumnsReordered at position 0. This return precedes the constraint checks, so
			// constraint changes are not reported alongside a reorder.
			for(int i=0; i < dbCols.size(); i++){
				Column dbCol = (Column) dbCols.get(i);
				IColumn col = cols.get(i);
				if(!dbCol.getName().equalsIgnoreCase(col.getName().content())){
					return TableChangeEnum.ColumnsReordered;
				}
			}
		}
		if(primaryKeyConstraintChanged(table)){
			return TableChangeEnum.TableAltered;
		}
		if(foreignKeyConstraintsChanged(table)){
			return TableChangeEnum.TableAltered;
		}
		if(uniqueConstraintsChanged(table)){
			return TableChangeEnum.TableAltered;
		}
		if(checkConstraintsChanged(table)){
			return TableChangeEnum.TableAltered;
		}
		if(indexesChanged(table)){
			return TableChangeEnum.TableAltered;
		}
		return TableChangeEnum.TableNotAltered;
	}
	
	// A primary key in the editor with none in the catalog; the bound table is cast to BaseTable.
	public static boolean primaryKeyAdded(ITable table) {
		BaseTable dbTable = (BaseTable) table.getDatabaseTable().content();
		PrimaryKey dbKey = dbTable.getPrimaryKey();
		IPKConstraintForEditor ikey = table.getPrimaryKey().content();
		if(dbKey == null && ikey != null){
			return true;
		}
		return false;
	}
	
	// A primary key in the catalog with none in the editor.
	public static boolean primaryKeyDropped(ITable table) {
		BaseTable dbTable = (BaseTable) table.getDatabaseTable().content();
		PrimaryKey dbKey = dbTable.getPrimaryKey();
		IPKConstraintForEditor ikey = table.getPrimaryKey().content();
		if(dbKey != null && ikey == null){
			return true;
		}
		return false;
	}
	
	// A name difference, ignoring case, counts as a rename only when the key's columns are
	// unchanged; with changed columns primaryKeyAltered reports it instead.
	public static boolean primaryKeyRenamed(ITable table){
		BaseTable dbTable = (BaseTable) table.getDatabaseTable().content();
		PrimaryKey dbKey = dbTable.getPrimaryKey();
		IPKConstraintForEditor ikey = table.getPrimaryKey().content();
		if(dbKey != null && ikey != null){
			if(!dbKey.getName().equalsIgnoreCase(ikey.getName().content())) {
				if(!primaryKeyAltered(table)){
					return true;
				}
			}
		}
		return false;
	}
	
	// Compares member counts, then, by position, the catalog member with the catalog binding of
	// the editor column, by object identity. Example: catalog key (A,B) with editor key (B,A)
	// gives true.
	@SuppressWarnings("restriction")
	public static boolean primaryKeyAltered(ITable table) {
		BaseTable dbTable = (BaseTable) table.getDatabaseTable().content();
		PrimaryKey dbKey = dbTable.getPrimaryKey();
		IPKConstraintForEditor ikey = table.getPrimaryKey().content();
		if(dbKey != null && ikey != null){
			List<Column> dbCols = dbKey.getMembers();
			List<IPKColumnForEditor> iCols = ikey.getConstraintColumns();
			
			if(dbCols.size() != iCols.size()){
				return true;
			}
			else{
				for(int i=0; i < dbCols.size(); i++){
					Column dbCol = dbCols.get(i);
					IPKColumnForEditor ipkCol = iCols.get(i);
					IColumn icol = (IColumn) ipkCol.getConstraintColumn().target();
					if(icol != null){ //if column has been deleted, then ipkCol.getConstraintColumn().target() is null
						if(icol.getDatabaseColumn().content() != dbCol){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	public static boolean primaryKeyConstraintChanged(ITable table) {
		if(	primaryKeyAdded(table) || primaryKeyDropped(table) || primaryKeyRenamed(table)
				|| primaryKeyAltered(table)){
			return true;
		}
		return false;
	}
	
	// Catalog foreign keys that no editor key is bound to, by object identity; a renamed editor
	// key stays bound and so is not listed.
	public static List<ForeignKey> droppedForeignKeys(ITable table) {
		
		List<ForeignKey> droppedFKs = new ArrayList<ForeignKey>();
		List<ForeignKey> dbfks = getDBForeignKeys(table);
		List<IForeignKeyForEditor> ifks = table.getForeignKeys();
		for(ForeignKey dbfk:dbfks){
			boolean found=false;
			for(IForeignKeyForEditor ifk:ifks){
				if(ifk.getDatabaseForeignKey().content() == dbfk){
					found=true;
				}
			}
			if(!found){
				droppedFKs.add(dbfk);
			}
		}
		
		return droppedFKs;
	}
	
	// Editor keys with no catalog binding, that is, keys created in the editor.
	public static List<IForeignKeyForEditor> addedForeignKeys(ITable table){
		List<IForeignKeyForEditor> addedForeignKeys = new ArrayList<IForeignKeyForEditor>();
		List<IForeignKeyForEditor> ifks = table.getForeignKeys();
		for(IForeignKeyForEditor ifk:ifks){
			if(ifk.getDatabaseForeignKey().content() == null){
				addedForeignKeys.add(ifk);
			}
		}
		return addedForeignKeys;
	}
	
	// Unbound keys never appear, since foreignKeyRenamed is false for them. A key both renamed and
	// redefined appears only in alteredForeignKeys.
	public static List<IForeignKeyForEditor> renamedForeignKeys(ITable table){
		List<IForeignKeyForEditor> renamedForeignKeys = new ArrayList<IForeignKeyForEditor>();
		List<IForeignKeyForEditor> ifks = table.getForeignKeys();
		for(IForeignKeyForEditor ifk:ifks){
			if(foreignKeyRenamed(table,ifk) && !foreignKeyDefinitionChanged(ifk)){
				renamedForeignKeys.add(ifk);
			}
		}
		return renamedForeignKeys;
	}
	
	// Unbound keys are skipped here because foreignKeyDefinitionChanged reports every unbound key
	// as changed.
	public static List<IForeignKeyForEditor> alteredForeignKeys(ITable table) {
		List<IForeignKeyForEditor> alteredForeignKeys = new ArrayList<IForeignKeyForEditor>();
		List<IForeignKeyForEditor> ifks = table.getForeignKeys();
		for(IForeignKeyForEditor ifk:ifks){
			if(ifk.getDatabaseForeignKey().content() != null){
				if(foreignKeyDefinitionChanged(ifk)){
					alteredForeignKeys.add(ifk);
				}
			}
		}
		return alteredForeignKeys;
	}
	
	// Same split as renamedForeignKeys: bound unique constraints renamed with unchanged columns.
	public static List<IUniqueConstraintForEditor> renamedUniqueKeys(ITable table){
		List<IUniqueConstraintForEditor> renamedUniqueKeys = new ArrayList<IUniqueConstraintForEditor>();
		List<IUniqueConstraintForEditor> iuks = table.getUniqueConstraints();
		for(IUniqueConstraintForEditor iuk:iuks){
			UniqueConstraint dbuc = iuk.getDatabaseUniqueConstraint().content();
			if(dbuc != null){
				if(uniqueKeyRenamed(table,iuk) && !ucDefinitionChanged(iuk)){
					renamedUniqueKeys.add(iuk);
				}
			}
		}
		return renamedUniqueKeys;
	}
	
	// Bound unique constraints whose columns changed; a renamed one with changed columns is listed
	// here, not in renamedUniqueKeys.
	public static List<IUniqueConstraintForEditor> alteredUniqueKeys(ITable table){
		List<IUniqueConstraintForEditor> alteredUKs = new ArrayList<IUniqueConstraintForEditor>();
		List<IUniqueConstraintForEditor> iuks = table.getUniqueConstraints();
		for(IUniqueConstraintForEditor iuk:iuks){
			if(iuk.getDatabaseUniqueConstraint().content() != null){
				UniqueConstraint dbuk = iuk.getDatabaseUniqueConstraint().content();
				if(dbuk != null && ucDefinitionChanged(iuk)){
					alteredUKs.add(iuk);
				}
			}
		}
		return alteredUKs;
	}
	
	// Returns the names of the unique constraints referenced by srcTable's foreign keys that point
	// at destTable, matched by object identity; these are referenced constraint names, not foreign
	// key names. An empty list means no such key.
	public static List<String> hasForeignKeyRelationship(BaseTable srcTable, BaseTable destTable) {
		List<String> constraints = new ArrayList<String>();
		List<ForeignKey> fks = getDBForeignKeys(srcTable);
		for(ForeignKey fk:fks){
			BaseTable refTable = fk.getReferencedTable();
			if(refTable == destTable){
				constraints.add(fk.getUniqueConstraint().getName());
			}
		}
		return constraints;
	}
	
	// Keeps only ForeignKey instances from the table's raw foreign key list.
	@SuppressWarnings("restriction")
	private static List<ForeignKey> getDBForeignKeys(BaseTable dbTable) {
		List dbFKList = dbTable.getForeignKeys();
		List<ForeignKey> dbfks = new ArrayList<ForeignKey>();
		for(Object dbfkObj:dbFKList){
			if(dbfkObj instanceof ForeignKey){
				dbfks.add((ForeignKey)dbfkObj);
			}
		}
		return dbfks;
	}
	
	// Uses the editor table's bound catalog table, which must be a base table.
	@SuppressWarnings("restriction")
	private static List<ForeignKey> getDBForeignKeys(ITable table) {
		Table dbTable = table.getDatabaseTable().content();
		return getDBForeignKeys((BaseTable)dbTable);
	}
	
	// The primary key is excluded because the editor keeps it apart from unique constraints.
	@SuppressWarnings("restriction")
	public static List<UniqueConstraint> getDBUniqueKeys(ITable table) {
		Table dbTable = table.getDatabaseTable().content();
		List dbUcList = ((BaseTable)dbTable).getUniqueConstraints();
		List<UniqueConstraint> dbUcs = new ArrayList<UniqueConstraint>();
		
		for(Object dbUcObj:dbUcList){
			if(dbUcObj instanceof UniqueConstraint && !(dbUcObj instanceof PrimaryKey)){
				dbUcs.add((UniqueConstraint)dbUcObj);
			}
		}
		return dbUcs;
	}
	
	// A null editor name counts as unchanged; an unbound key is never renamed.
	public static boolean foreignKeyRenamed(ITable itable,
			IForeignKeyForEditor ifk) {
		ForeignKey dbfk = ifk.getDatabaseForeignKey().content();
		if(dbfk != null){
			String iname = ifk.getName().content();
			if(iname != null && !dbfk.getName().equalsIgnoreCase(iname)){
				return true;
			}
		}
		return false;
	}
	
	// A null editor name counts as unchanged; an unbound constraint is never renamed.
	@SuppressWarnings("restriction")
	public static boolean uniqueKeyRenamed(ITable itable,
			IUniqueConstraintForEditor iuk) {
		UniqueConstraint uk = iuk.getDatabaseUniqueConstraint().content();
		if(uk != null){
			String iname = iuk.getName().content();
			if(iname != null && !iname.equalsIgnoreCase(uk.getName())){
				return true;
			}
		}
		return false;
	}
	
	// Returns the name of the key's own database foreign key; for a key without one, the first
	// database foreign key whose referenced table name matches, ignoring case. Returns null when
	// none match.
	public static String getDBFKName(ITable itable, IForeignKeyForEditor ifk) {
		ForeignKey own = ifk.getDatabaseForeignKey().content();
		if(own != null){
			return own.getName();
		}
		List<ForeignKey> dbfks = getDBForeignKeys(itable);
		for(ForeignKey dbfk:dbfks){
			// The fallback takes the referenced table from the owning table of the referenced
			// unique constraint, not from getReferencedTable.
			BaseTable referencedTable = dbfk.getUniqueConstraint().getBaseTable();
			if(referencedTable.getName().equalsIgnoreCase(
					ifk.getReferencedTable().content())){
				return dbfk.getName();
			}
		}
		return null;
	}
	
	// The count test alone misses one key dropped and another added, so the dropped and added
	// lists are checked next.
	private static boolean foreignKeyConstraintsChanged(ITable table) {
		List<ForeignKey> dbfks = getDBForeignKeys(table);
		List<IForeignKeyForEditor> ifks = table.getForeignKeys();
		if(dbfks.size() != ifks.size()){
			return true;
		}
		if(droppedForeignKeys(table).size() > 0 ||
			addedForeignKeys(table).size() > 0 ){
			return true;
		}
		
		for(IForeignKeyForEditor ifk:ifks){
			if(foreignKeyRenamed(table,ifk)){
				return true;
			}
			if(foreignKeyDefinitionChanged(ifk)){
				return true;
			}
		}
		
		return false;
	}

	// Compares the referenced constraint name ignoring case, the column count, then each
	// association's local and referenced column names by position, ignoring case. An unbound key
	// always counts as changed. Both the editor's referenced constraint and the catalog key's
	// referenced unique constraint are dereferenced, so both must be set. Associations whose local
	// or referenced column no longer resolves are skipped. Example: catalog DEPT_ID to ID with
	// editor DEPT_NO to ID gives true.
	@SuppressWarnings("restriction")
	public static boolean foreignKeyDefinitionChanged(IForeignKeyForEditor fk) {
		//definition == local columns, referenced columns & referenced constraint
		ForeignKey dbKey = fk.getDatabaseForeignKey().content();
		if(dbKey == null){
			return true;
		}
		String dbReferencedConstraint = dbKey.getUniqueConstraint().getName();
		String referencedConstraint = fk.getReferencedConstraint().content();
		//Detects referenced constraint changes
		if(!referencedConstraint.equalsIgnoreCase(dbReferencedConstraint)){
			return true;
		}
		List localCols = dbKey.getMembers();
		List<IForeignKeyForEditor.ColumnAssociation> colAssociations = fk.getColumnAssociations();
		if(localCols.size() != colAssociations.size()){
			return true;
		}
		Column dbLocalCol;
		Column dbReferedCol;
		
		List referencedCols = dbKey.getUniqueConstraint().getMembers();
		for(int i=0;i < localCols.size(); i++){
			dbLocalCol = (Column) localCols.get(i);
			// Referenced columns are read at the same index as local ones, so the catalog
			// constraint must have at least as many members as the key.
			dbReferedCol = (Column) referencedCols.get(i);
			IForeignKeyForEditor.ColumnAssociation colAssociation = colAssociations.get(i);
			IColumn localCol = colAssociation.getLocalColumn().target();
			IColumn referedCol = colAssociation.getReferencedColumn().target();
			if(localCol != null && referedCol != null){
				if(!dbLocalCol.getName().equalsIgnoreCase(localCol.getName().content()) ||
						!dbReferedCol.getName().equalsIgnoreCase(referedCol.getName().content()) ){
					return true;
				}
			}
		}
		return false;
	}
	
	// Compares member counts, then, by position, each editor column's catalog binding with the
	// catalog member by identity; unresolved editor columns are skipped. Example: (A,B) reordered
	// to (B,A) gives true, while a renamed but still bound column gives false.
	@SuppressWarnings("restriction")
	public static boolean ucDefinitionChanged(IUniqueConstraintForEditor iuc) {
		UniqueConstraint dbuc = iuc.getDatabaseUniqueConstraint().content();
		if(dbuc == null){
			return true;
		}
		IConstraintColumn col;
		IColumn icol;

		Column dbCol,dbCol2;
		
		if(iuc.getConstraintColumns().size() != dbuc.getMembers().size()){
			return true;
		}
		
		for(int i=0; i<iuc.getConstraintColumns().size();i++){
			col = iuc.getConstraintColumns().get(i);
			icol = (IColumn) col.getConstraintColumn().target();
			if(icol != null){
				dbCol = icol.getDatabaseColumn().content(); 
				dbCol2 = (Column) dbuc.getMembers().get(i);
				if(dbCol != dbCol2){
					return true;
				}
			}
		}
		
		return false;
	}
	// Any count difference, unbound editor constraint, name difference ignoring case or column
	// change counts. getDBUniqueKeys excludes the primary key, so the counts agree with the editor
	// list, which holds no primary key.
	private static boolean uniqueConstraintsChanged(ITable table) {
		List<UniqueConstraint> dbUcs = getDBUniqueKeys(table);
		List<IUniqueConstraintForEditor> iUcs = table.getUniqueConstraints();
		if(dbUcs.size() != iUcs.size()){
			return true;
		}
		for(IUniqueConstraintForEditor iuc:iUcs){
			UniqueConstraint dbUc = iuc.getDatabaseUniqueConstraint().content();
			if(dbUc == null){
				return true;
			}
			if(dbUc.getName().equalsIgnoreCase(iuc.getName().content())){
				if(ucDefinitionChanged(iuc)){
					return true;
				}
			}
			else{
				return true;
			}
		}
		return false;
	}
	
	// Compares the condition's SQL text ignoring case only, so whitespace or formatting
	// differences count as changes. Both the binding and the editor condition must be non-null.
	@SuppressWarnings("restriction")
	public static boolean checkConstraintDefinitionChanged(ICheckConstraintForEditor icc) {
		CheckConstraint dbcc = icc.getDatabaseCheckConstraint().content();
		String dbcon = dbcc.getSearchCondition().getSQL();
		String con = icc.getCondition().content();
		if(!con.equalsIgnoreCase(dbcon)){
			return true;
		}
		return false;
	}
	
	// Check constraints picked by type out of all constraints of the bound catalog base table.
	@SuppressWarnings("restriction")
	public static List<CheckConstraint> getDBCheckConstraints(ITable table){
		Table dbTable = table.getDatabaseTable().content();
		List dbccList = ((BaseTable)dbTable).getConstraints();
		List<CheckConstraint> dbccs = new ArrayList<CheckConstraint>();
		
		for(Object dbccObj:dbccList){
			if(dbccObj instanceof CheckConstraint){
				dbccs.add((CheckConstraint)dbccObj);
			}
		}
		return dbccs;
	}
	
	// Any count difference, unbound editor constraint, name difference ignoring case or changed
	// condition counts.
	private static boolean checkConstraintsChanged(ITable table) {
		List<CheckConstraint> dbccs = getDBCheckConstraints(table);
		List<ICheckConstraintForEditor> iccs = table.getCheckConstraints();
		if(dbccs.size() != iccs.size()){
			return true;
		}
		for(ICheckConstraintForEditor icc:iccs){
			if(icc.getDatabaseCheckConstraint().content() == null){
				return true;
			}
			if(icc.getDatabaseCheckConstraint().content().getName().
					equalsIgnoreCase(icc.getName().content())){
				if(checkConstraintDefinitionChanged(icc)){
					return true;
				}
			}
			else{
				return true;
			}
		}
		return false;
	}

	// Checks column count and identity by position as ucDefinitionChanged does, then that the type
	// string agrees with the catalog index: Bitmap needs a bitmap index, Non-unique a non-unique
	// non-bitmap one, Unique a unique non-bitmap one. Any other string adds no type check.
	// Example: editor Unique on a catalog bitmap index gives true.
	@SuppressWarnings("restriction")
	public static boolean indexDefinitionChanged(IIndexForEditor iindex) {
		Index dbIndex = iindex.getDatabaseIndex().content();
		if(dbIndex == null){
			return true;
		}
		if(iindex.getIndexColumns().size() != dbIndex.getMembers().size()){
			return true;
		}
		
		for(int i=0; i<iindex.getIndexColumns().size(); i++){
			IConstraintColumn col = iindex.getIndexColumns().get(i);
			IColumn icol = (IColumn) col.getConstraintColumn().target();
			if(icol != null){
				Column dbCol = icol.getDatabaseColumn().content();
				Column dbCol2 = ((IndexMember)dbIndex.getMembers().get(i)).getColumn();
				if(dbCol != dbCol2){
					return true;
				}
			}
		}
		// The type is dereferenced, so it must be non-null.
		String indexType = iindex.getType().content();
		if(indexType.equals("Bitmap")){
			if(!(dbIndex instanceof OracleBitmapIndex)){
				return true;
			}
		}
		else if(indexType.equals("Non-unique")){
			if(dbIndex.isUnique() || dbIndex instanceof OracleBitmapIndex){
				return true;
			}
		}
		else if(indexType.equals("Unique")){
			if(!(dbIndex.isUnique()) || dbIndex instanceof OracleBitmapIndex){
				return true;
			}
		}
		return false;
	}
	
	// getDBIndexes leaves out indexes backing unique constraints, so the count matches what
	// loadDBConstraints loaded.
	@SuppressWarnings("restriction")
	private static boolean indexesChanged(ITable table) {
		Table dbTable = table.getDatabaseTable().content();
		List<Index> indexes = getDBIndexes(dbTable);
		List<IIndexForEditor> iindexes = table.getIndices();
		
		if(indexes.size() != iindexes.size()){
			return true;
		}
		for(IIndexForEditor iindex:iindexes){
			Index dbIndex = iindex.getDatabaseIndex().content();
			if(dbIndex == null){
				return true;
			}
			if(dbIndex.getName().equalsIgnoreCase(iindex.getName().content())){
				if(indexDefinitionChanged(iindex)){
					return true;
				}
			}
			else{
				return true;
			}
		}
		return false;
	}

	// Without force nothing changes when the resolved table is the one already bound.
	public static void refreshTable(ITable table){
		refreshTable(table,false);
	}
	
	// Re-resolves the catalog table by the editor's current name and, when it is a different
	// object or force is set, rebinds the table, every column, foreign key, unique constraint,
	// index and check constraint by name. Nothing is added or removed; editor entries without a
	// catalog match get a null binding and so count as added afterwards. With force set the
	// resolved table is dereferenced, so it must exist.
	@SuppressWarnings("restriction")
	public static void refreshTable(ITable table, boolean force){
		ISchema schemaElement = table.nearest(ISchema.class);
		Table dbTable = schemaElement.resolveTableObject(schemaElement.getSchemaName().content(),table.getName().content());
		if(force || (dbTable != null && (dbTable != table.getDatabaseTable().content()))){
			table.setDatabaseTable(dbTable);
			List<Column> dbCols=dbTable.getColumns();
			
			// Keys compare ignoring case, and nullsFirst lets a null name be a key; of catalog
			// names differing only in case, the later one wins.
			Map<String,Column> dbColMap=new TreeMap<String,Column>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			for(Column dbCol:dbCols){
				dbColMap.put(dbCol.getName(), dbCol);
			}
			
			ElementList<IColumn> cols=table.getColumns();
		
			// Every editor column is rebound; with 5 database columns and 7 editor columns, at least
			// 2 get a null binding.
			for(int i=0; i < cols.size(); i++){
				// Columns are matched by name ignoring case, not by position; an editor column
				// with no such database column gets a null binding, and syncColumnWithDB then
				// leaves its values untouched.
				Column dbCol = dbColMap.get(cols.get(i).getName().content());
				cols.get(i).setDatabaseColumn(dbCol);
				syncColumnWithDB(schemaElement.getDatabaseDefinition().content(),
						cols.get(i), dbCol);
			}
			
			List<ForeignKey> dbfks = getDBForeignKeys(table);
			Map<String,ForeignKey> dbfkMap = new TreeMap<String,ForeignKey>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			for(ForeignKey fk:dbfks){
				dbfkMap.put(fk.getName(), fk);
			}
			ElementList<IForeignKeyForEditor> ifks = table.getForeignKeys();
			// Foreign keys are bound by name lookup, ignoring case, for every editor entry; the same
			// pattern is used for unique constraints, indexes and check constraints below.
			for(int i=0; i<ifks.size();i++){
				ifks.get(i).setDatabaseForeignKey(dbfkMap.get(ifks.get(i).getName().content()));
			}
			
			List<UniqueConstraint> dbucs = getDBUniqueKeys(table);
			Map<String,UniqueConstraint> ucMap = new TreeMap<String,UniqueConstraint>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			for(UniqueConstraint uc:dbucs){
				ucMap.put(uc.getName(), uc);
			}
			
			ElementList<IUniqueConstraintForEditor> iucs = table.getUniqueConstraints();
			for(int i=0; i<iucs.size();i++){
				iucs.get(i).setDatabaseUniqueConstraint(ucMap.get(iucs.get(i).getName().content()));
			}
	
			// Indexes backing unique constraints are not in this map, so an editor index named
			// like one of them stays unbound.
			List<Index> dbindexes = getDBIndexes(dbTable); 
			Map<String,Index> indexMap= new TreeMap<String,Index>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			for(Index index:dbindexes){
				indexMap.put(index.getName(),index);
			}
			ElementList<IIndexForEditor> iindexes = table.getIndices();
			for(int i=0; i<iindexes.size();i++){
				iindexes.get(i).setDatabaseIndex(indexMap.get(iindexes.get(i).getName().content()));
			}
			
			List<CheckConstraint> dbccs = getDBCheckConstraints(table);
			Map<String,CheckConstraint> ccMap = new TreeMap<String,CheckConstraint>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			for(CheckConstraint cc:dbccs){
				ccMap.put(cc.getName(), cc);
			}
			ElementList<ICheckConstraintForEditor> iccs = table.getCheckConstraints();
			for(int i=0; i<iccs.size();i++){
				iccs.get(i).setDatabaseCheckConstraint(ccMap.get(iccs.get(i).getName().content()));
			}
			
		}
	}

	// Refreshes every table of the schema with no progress monitor.
	public static void refreshAllTables(ISchema schema) {
		refreshAllTables(schema.getTables(),null);
	}
	
	// Cancellation is checked before each table, so earlier tables stay refreshed; one work unit
	// is reported per table, and a null monitor is allowed.
	public static void refreshAllTables(List<ITable> allTables,IProgressMonitor monitor){
		for(ITable table:allTables){
			if(monitor != null && monitor.isCanceled()){
				return;
			}
			refreshTable(table);
			if(monitor != null){
				monitor.worked(1);
			}
		}
	}

	// Names of keys created in the editor: first a new primary key, when the catalog table has
	// none, then each unbound unique constraint. The bound table must be a base table.
	public static List<String> addedUniqueConstraints(ITable table) {
		List<String> ucs = new ArrayList<String>();
		BaseTable dbTable = (BaseTable) table.getDatabaseTable().content();
		PrimaryKey dbKey = dbTable.getPrimaryKey();
		IPKConstraintForEditor ikey = table.getPrimaryKey().content();
		if(dbKey == null && ikey != null){
			ucs.add(ikey.getName().content());
		}
		for(IUniqueConstraintForEditor uc:table.getUniqueConstraints()){
			if(uc.getDatabaseUniqueConstraint().content() == null){
				ucs.add(uc.getName().content());
			}
		}
		return ucs;
	}

	// Catalog unique constraints, primary key excluded, that no editor constraint is bound to by
	// identity; a renamed editor constraint stays bound and is not listed.
	public static List<String> droppedUniqueConstraints(ITable itable) {
		List<UniqueConstraint> dbUKs = getDBUniqueKeys(itable);
		List<String> deletedUKs = new ArrayList<String>(); 
		for(UniqueConstraint dbUK:dbUKs){
			boolean found=false;
			
			for(IUniqueConstraintForEditor iuk:itable.getUniqueConstraints()){
				
				if(iuk.getDatabaseUniqueConstraint().content() == dbUK){
					found=true;
					break;
				}
			}
			if(!found){
				deletedUKs.add(dbUK.getName());
			}
		}
		return deletedUKs;
	}
}
