package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperation;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperationResult;

import java.util.List;

import javax.activation.DataHandler;

public interface IDictionaryService extends ID2fsService {
    
    /**
     * Perform dictionary operations into the repository.
     * Data is passed into a CSV text file with the following format:
     * <code>
     * ACTIONS	TYPE_NAME	INDEX_TYPE	LABEL_TEXT		VALUE		PRIMARY_STATE	USER_NAME	FORMAT_NAME	VALUE_TYPE	DEFAULT
     * CREATE	TEST_C		TRUE		TEST LABEL CRE		TESTCR		TRUE		REMOVE		FALSE
     * CHANGE	TEST_C		TRUE		TEST LABEL CRE		TESTCRP		TRUE		REMOVE		FALSE
     * ADD	TEST_C		TEST LABEL ADD	TESTADD		FALSE		REMOVE		TRUE
     * CHANGE	TEST_C		TEST LABEL ADD	TESTADDP	FALSE		REMOVE		FALSE
     * DELETE	TEST_C		TEST LABEL DEL	TESTDEL		FALSE		REMOVE		TRUE
     * </code>
     * 
     * @param context The execution context
     * @param definitionFile File containing operations to execute
     * @return Results of the dictionary operation
     * 
     * @throws D2fsException
     */
	public List<DictionaryOperationResult> performOperations(Context context, String definitionFile, List<DictionaryOperation> operations) throws D2fsException;
	
	public void importDictionary(Context context, String path, String fileType, String typeName, DataHandler data) throws D2fsException;
	
	public DataHandler exportDictionary(Context context, String fileType, String format, String typeName) throws D2fsException;
	
	public void setBaseUrl(String baseUrl);
	
	/**
	 * Returns url to export dictionary mapping file
	 * @param context The execution context
	 */	
	public String getExportDictionaryUrl(Context context, String docbaseName, String userName, String fullPathFileName) throws Exception;
	/**
	 * Returns url to import file
	 * @param context The execution context
	 */
	public String getImportDictionaryUrl(Context context, String docbaseName, String userName, boolean selectType) throws Exception;
    
	public String getDictionaryNumberValue(Context context, String params) throws Exception;
	
	public String saveVersionDictionary(Context context, String typeName, List<Attribute> attrList) throws Exception;
	
	public String importVersionDictionary(Context context, String typeName, List<Attribute> attrList) throws Exception;
	
	public String requestDocbaseUpdate(Context context, String docbaseName, List<Attribute> listModifiedDocbase) throws Exception;
}
