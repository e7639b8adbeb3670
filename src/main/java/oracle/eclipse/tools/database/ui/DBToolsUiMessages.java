/*
 * Holds localized UI strings for the database tools as public static fields, filled once when the
 * class is first initialized. The static block passes the class to NLS.initializeMessages. That
 * call reads the dbtools_ui_messages properties bundle and gives each field the value of the key
 * with exactly the same name. Callers just read the fields; no instance is needed.
 */
package oracle.eclipse.tools.database.ui;

import org.eclipse.osgi.util.NLS;

/******************************************************************************
 * Externalization class for OracleDB UI messages.
 * 
 ******************************************************************************/
public class DBToolsUiMessages
{
	/**
	 * Field names are the property keys and must match case for case. A field renamed without
	 * renaming its key in dbtools_ui_messages gets the NLS missing-message text instead of a
	 * label.
	 */
	public static String SCHEMA_NODE;
	public static String MATERIALIZED_VIEW_FOLDER;
	public static String RECYCLE_BIN_FOLDER;
	public static String DATABASE_LINKS_FOLDER;
	public static String PACKAGES_FOLDER;
	public static String PACKAGES_SPEC_FOLDER;
	public static String PACKAGES_BODY_FOLDER;
	/**
	 * This is a key of its own, separate from PACKAGES_BODY_FOLDER, so the two texts are set
	 * independently in the bundle.
	 */
	public static String PACKAGES_BODY_WITH_SPACE;
	public static String SYNONYMS_FOLDER;
	public static String PUBLIC_SYNONYMS_FOLDER;
	public static String OTHER_USERS_FOLDER;
	public static String DIRECTORIES_FOLDER;
	public static String TABLE_FOLDER;
	public static String VIEW_FOLDER;
	public static String STORED_PROCEDURE_FOLDER;
	public static String FUNCTION_FOLDER;
	public static String TYPE_FOLDER;
	public static String SEQUENCE_FOLDER;
	public static String COLUMN_FOLDER;
	public static String TRIGGER_FOLDER;
	public static String INDEX_FOLDER;
	public static String CONSTRAINT_FOLDER;

	// Database Schema Explorer
	public static String dseGenerateDDL;
	/**
	 * Like every field here, these must stay public, static and non-final, or NLS cannot assign
	 * them.
	 */
	public static String dseGrant;
	public static String dseOpen;
	public static String dsePurge;
	public static String dseFlashback;
	public static String dseDrop;
	public static String dseRevoke;
	public static String dseRun;
	public static String dseEdit;
	public static String dseShowError;
	public static String dseCompile;
	/**
	 * Title and message for the compile result are separate keys, each with its own entry in the
	 * bundle.
	 */
	public static String compileSuccessTitle;
	public static String compileSuccessMsg;
	public static String compileErrorMsg;

	public static String dseNewTable;

	// Popup dialogs
	public static String privilegeDlgPrivGroupLabel;
	/**
	 * Adding any new dialog text here means adding both a field and a same-named key in the
	 * properties file; one without the other leaves the text unresolved.
	 */
	public static String privilegeDlgSchemaLabel;
	public static String privilegeDlgObjNameLabel;
	public static String privilegeDlgUserLabel;
	public static String privilegeDlgAllLabel;
	public static String privilegeDlgAvailablePrivLabel;
	public static String privilegeDlgSelectedPrivLabel;
	public static String privilegeDlgAddButtonLabel;
	public static String privilegeDlgRemoveButtonLabel;
	public static String privilegeDlgAddAllButtonLabel;
	public static String privilegeDlgRemoveAllButtonLabel;
	public static String grantDlgTitle;
	public static String grantSuccessTitle;
	public static String grantSuccessMsg;
	public static String grantErrorMsg;
	public static String revokeDlgTitle;
	public static String noPrivilegeGrantedMsg;
	public static String revokeSuccessTitle;
	public static String revokeSuccessMsg;
	public static String revokeErrorMsg;
	public static String purgeTitle;
	public static String purgeDesc;
	public static String purgeErrorMsg;
	public static String dropTitle;
	public static String dropObjects;
	public static String dropDesc;
	public static String dropErrorMsg;
	public static String previewDDL;
	public static String cascadeConstraints;

	public static String selectPrivileges;
	public static String selectUser;

	public static String showErrorErrorTitle;
	public static String showErrorTitle;
	public static String showErrorText;
	public static String unableToGetErrorMsg;

	public static String flashbackDlgTitle;
	public static String flashbackObjNameLabel;
	public static String flashbackErrorMsg;

	// connection page labels
	public static String CUI_NEWCW_DATABASE_LBL_UI_;
	/**
	 * A key added to the properties file without a matching field here is not loaded into anything
	 * the code can read.
	 */
	public static String CUI_NEWCW_SERVICE_NAME_LBL_UI_;	
	public static String CUI_NEWCW_HOST_LBL_UI_;
	public static String CUI_NEWCW_PORT_LBL_UI_;
	public static String CUI_NEWCW_USERNAME_LBL_UI_;
	public static String CUI_NEWCW_PASSWORD_LBL_UI_;
	public static String CUI_NEWCW_SAVE_PASSWORD_LBL_UI_;

	// connection page hover info
	public static String CUI_NEWCW_CONNECTIONURL_LBL_UI_;

	// connection summary view
	public static String CUI_NEWCW_DATABASE_SUMMARY_DATA_TEXT_;
	/**
	 * Each summary text is its own key, independent of the label key with the similar name in the
	 * group above.
	 */
	public static String CUI_NEWCW_SERVICE_NAME_SUMMARY_DATA_TEXT_;	
	public static String CUI_NEWCW_HOST_SUMMARY_DATA_TEXT_;
	public static String CUI_NEWCW_PORT_SUMMARY_DATA_TEXT_;
	public static String CUI_NEWCW_USERNAME_SUMMARY_DATA_TEXT_;
	public static String CUI_NEWCW_SAVE_PASSWORD_SUMMARY_DATA_TEXT_;
	public static String CUI_NEWCW_TRUE_SUMMARY_DATA_TEXT_;
	public static String CUI_NEWCW_FALSE_SUMMARY_DATA_TEXT_;
	public static String CUI_NEWCW_URL_SUMMARY_DATA_TEXT_;

	// required field check
	public static String CUI_NEWCW_VALIDATE_DATABASE_REQ_UI_;
	/**
	 * Each required-field message is a separate entry, so every field on the connection page can
	 * have its own wording.
	 */
	public static String CUI_NEWCW_VALIDATE_SERVICE_NAME_REQ_UI_;	
	public static String CUI_NEWCW_VALIDATE_HOST_REQ_UI_;
	public static String CUI_NEWCW_VALIDATE_PORT_REQ_UI_;
	public static String CUI_NEWCW_VALIDATE_USERID_REQ_UI_;
	public static String CUI_NEWCW_VALIDATE_PASSWORD_REQ_UI_;

	/**
	 * This key and the one below differ only by suffix; neither value is derived from the other.
	 */
	public static String CUI_INCOMPATIBLE_DRIVER_10_;

	public static String CUI_INCOMPATIBLE_DRIVER_12_;

	/**
	 * Underscores are just part of the key; NLS does not treat them as nesting or grouping.
	 */
	public static String CommonDriverUIContributor_optionaltab;
	public static String CommonDriverUIContributor_optionalProps_label;
	public static String CommonDriverUIContributor_generaltab;
    
	public static String TableDataEditor_ErrorInitializingEditor;
	public static String TableDataEditor_CountRows;
	public static String TableDataEditor_RowCountDlgTitle;
	public static String TableDataEditor_RowCountDlgMsg;
	public static String TableDataEditor_DeleteRow;
	public static String TableDataEditor_InsertRow;
	public static String TableDataEditor_EditValue;
	public static String TableDataEditor_Save;
	public static String TableDataEditor_Revert;
	public static String TableDataEditor_RemoveRowsConfirmation_title;
	public static String TableDataEditor_RemoveRowsConfirmation_message;
	
	/**
	 * Error and format texts are plain strings here; any argument substitution happens wherever
	 * they are used.
	 */
	public static String TableDataCellModifier_error;
	public static String TableDataCellModifier_ErrorUpdatingData;
	public static String TableDataCellModifier_dataFormatError;
    
	public static String TableData_DataSuccessfullySaved;
	public static String TableData_ErrorSavingData;
	public static String TableData_DuplicateRows;
	public static String TableData_Inserted;
	public static String TableData_rows;
	public static String TableData_Updated;
	public static String TableData_Deleted;
	public static String RowData_refreshTooManyRows;
	public static String RowData_RefreshNoRow;
	public static String TableDataLabelProvider_null;
    
	/**
	 * Title and message are separate keys so a dialog can take each from the bundle on its own.
	 */
	public static String ObjectOpen_ErrorTitle;
	public static String ObjectOpen_ErrorMsg;
	
	public static String SqlObjectComposite_SqlTabLabel;
	public static String SqlObjectComposite_CodeTabLabel;
	public static String SqlObjectComposite_nameLabel;
	public static String SqlObjectComposite_valueLabel;
	public static String SqlObjectComposite_nullValueLabel;
	public static String SqlObjectComposite_owner;
	
	/**
	 * Tab labels for table details; the field order here has no effect on tab order.
	 */
	public static String TableComposite_noData;
	public static String TableComposite_outwardReferenceTab;
	public static String TableComposite_inwardReferenceTab;
	public static String TableComposite_indexTab;
	public static String TableComposite_rowIdTab;
	public static String TableComposite_tablePrivilegesTab;
	public static String TableComposite_dataTab;
	public static String TableComposite_constraintTab;
	public static String TableComposite_columnTab;
	public static String TableComposite_columnPrivTab;
	
	public static String Composite_detailTab;
	public static String Composite_grantsTab;
	
	public static String DirectoryComposite_dirName;
	public static String DirectoryComposite_dirPath;
	
	public static String OracleDSEContentProvider_serviceDesc;
	
	/**
	 * Runs on first access to any field. NLS also looks for locale-specific variants of the bundle
	 * and falls back to the base file. No field has an initializer, so nothing in the class
	 * overwrites the loaded values afterwards.
	 */
	static
	{
		NLS.initializeMessages("dbtools_ui_messages", DBToolsUiMessages.class); //$NON-NLS-1$
	}

}
