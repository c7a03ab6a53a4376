package com.emc.d2fs.dctm.api.services.create;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.D2CreateValueConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile.CreateMode;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixResult.CreateMatrixEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation class for 'create matrix' services.
 */
public class D2CreateMatrixService extends D2AbstractService implements ID2ServiceMethod<D2CreateMatrixProfile> {

	/**
	 * {@inheritDoc}
	 */
    @Override
	public D2ServiceResult execute(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		D2CreateMatrixResult result = new D2CreateMatrixResult();
		
		D2CreateMatrixProfile.CreateMatrixAction createMatrixAction = serviceProfile.getAction();
		
		switch(createMatrixAction) {
			case LIST_CONFIGURATIONS: {
				result.setConfigurationList(getListConfiguration(serviceProfile));
				break;
			}
			case CONFIG_COUNT: {
				result.setCount(getConfigurationCount(serviceProfile));
				break;
			}
			case CHOICE_COUNT: {
				result.setCount(getChoiceCount(serviceProfile));
				break;
			}
			case COLUMN_COUNT: {
				result.setCount(getColumnCount(serviceProfile));
				break;
			}
			case TEST_CONFIGURATION: {
				int count = getConfigurationCount(serviceProfile);
				result.setValidConfiguration((count !=0));
				break;
			}
			case LIST_CHOICE_VALUES: {
				result.setChoiceConfigsValues(getChoiceConfigsValues(serviceProfile));
				break;
			}
			case GET_CHOICE_VALUE: {
				result.setChoiceValue(getChoiceValue(serviceProfile));
				break;
			}
			case GET_CHOICE_VALUES: {
				result.setChoiceValues(getChoiceValues(serviceProfile));
				break;
			}
			case GET_COLUMN_NAME: {
				result.setColumnName(getColumnName(serviceProfile));
				break;
			}
			case LIST_COLUMN_VALUES: {
				result.setColumnValues(getColumnValues(serviceProfile));	
				break;
			}
			case GET_CONFIGURATION_VALUES: {
				result.setConfigurationValues(getConfigurationValues(serviceProfile));
				break;
			}
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Gets the value of every {@link CreateMatrixEntry} from the configuration
	 * selected in the service profile object, for the choice input values it contains.
	 * @param serviceProfile the service profile object.
	 * @return a result object containing the retrieved attributes
	 * @throws Exception
	 */
	private Map<CreateMatrixEntry, Serializable> getConfigurationValues(D2CreateMatrixProfile serviceProfile) throws Exception {
		Map<CreateMatrixEntry, Serializable> result = new HashMap<CreateMatrixEntry, Serializable>();
		
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);
		
		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));
		
		List<String> inputs = serviceProfile.getChoiceInputValues();
			
		if(inputs == null || inputs.size() != createConfig.getDictionaryCount())
			throw new D2CreateMatrixParametersException(DfSessionUtil.getLocale(serviceProfile.getSession()));
		
		D2CreateValueConfig createValue = createConfig.getCreateValueConfig(inputs);
		
		if(createValue == null)
			return result;
			
		
		for(CreateMatrixEntry createMatrixEntry : CreateMatrixEntry.values()) {
			switch(createMatrixEntry) {
				case ATTR_INHERITANCE: {
					result.put(createMatrixEntry, createValue.getAttrInheritance());
					break;
				}
				case DEFAULT_VALUE: {
					result.put(createMatrixEntry, createValue.getDefaultValue());
					break;
				}
				case LIFECYCLE: {
					result.put(createMatrixEntry, createValue.getLifecycle());
					break;
				}
				case O2_CONFIG: {
					result.put(createMatrixEntry, createValue.getO2Config());
					break;
				}
				case PROPERTY_CONFIG: {
					result.put(createMatrixEntry, createValue.getPropertyConfig());
					break;
				}
				case START_VERSION: {
					result.put(createMatrixEntry, createValue.getStartVersion());
					break;
				}
				case TYPE: {
					result.put(createMatrixEntry, createValue.getTypeName());
					break;
				}
				case WORKFLOW: {
					result.put(createMatrixEntry, createValue.getWorkflow());
					break;
				}
				case ATTRNAME_VALUE: {
					HashMap<String, String> inputMap = new HashMap<String, String>();
					for(int i=0;i<inputs.size();i++) {
						if(createConfig.getAttrName(i) != null && createConfig.getAttrName(i).length() > 0 )
							inputMap.put(createConfig.getAttrName(i), inputs.get(i));
					}
					result.put(createMatrixEntry, inputMap);
					break;
				}
				default:
					break;
			}
		}
		
		return result;
	}

	/**
	 * Gets the list of all configuration names
	 * @param serviceProfile the service profile object.
	 * @return the list of all configuration names
	 * @throws Exception
	 */
	private List<String> getListConfiguration(D2CreateMatrixProfile serviceProfile) throws Exception {
		List<String> result = new ArrayList<String>();
		List<ID2CreateConfig> configs = getListCreateConfig(serviceProfile);
		for(int i=0; configs != null && i < configs.size();i++) {
			ID2CreateConfig createConfig = configs.get(i);
			result.add(createConfig.getObjectName());
		}
		
		return result;
	}
	
	/**
	 * Gets the number of configuration objects.
	 * @param serviceProfile the service profile object.
	 * @return the number of configuration objects.
	 * @throws Exception
	 */
	private int getConfigurationCount(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		List<ID2CreateConfig> configs = getListCreateConfig(serviceProfile);	
		return configs != null ? configs.size() : 0;
	}
	
	/**
	 * Gets the number of columns used to define the filter (one for each attribute name taking part 
	 * in the definition of criteria to retrieve the matrix cell).
	 * @param serviceProfile the service profile object.
	 * @return the number of columns used to define the filter
	 * @throws Exception
	 */
	private int getColumnCount(D2CreateMatrixProfile serviceProfile) throws Exception {
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);
		
		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));
					
		return createConfig.getDictionaryCount();
	}
	
	/**
	 * Gets the number of choices, i.e. of lines of the matrix.
	 * @param serviceProfile the service profile object.
	 * @return the number of choices
	 * @throws Exception
	 */
	private int getChoiceCount(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);

		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));

		
		Set<D2CreateValueConfig> values = createConfig.getValues();
		return values != null ? values.size() : 0;
	}
	
	/**
	 * Returns the choice value for a matrix cell from its coordinates (choice and column)
	 * @param serviceProfile the service profile object.
	 * @return the choice value for a matrix cell from its coordinates (choice and column)
	 * @throws Exception
	 */
	private String getChoiceValue(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		int iChoice = serviceProfile.getChoiceIndex();
		int iColumn = serviceProfile.getColumnIndex();
		String result = null;
		
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);

		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));

		if(iColumn < 0 || iColumn >= createConfig.getDictionaryCount())
			return result;
		
		Set<D2CreateValueConfig> values = createConfig.getValues();
		
		if(values == null || iChoice < 0 || iChoice >= values.size())
			return result;
		
		List<D2CreateValueConfig> valueList = new ArrayList(values);
		
		D2CreateValueConfig createValue = valueList.get(iChoice);
			
		if(createValue == null)
			return result;
		
		List<String> dicoValues = createValue.getDictionaryValues();
		
		if(iColumn < dicoValues.size())
			result = dicoValues.get(iColumn);
		
		return result;
		
	}
	
	/**
	 * Returns the list of choice values 
	 * @param serviceProfile the service profile object.
	 * @return the list of choice values
	 * @throws Exception
	 */
	private List<String> getChoiceValues(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		int iChoice = serviceProfile.getChoiceIndex();
		List<String> result = new ArrayList<String>();
		
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);

		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));
		
		Set<D2CreateValueConfig> values = createConfig.getValues();
		
		if(values == null || iChoice < 0 || iChoice >= values.size())
			return result;
		
		List<D2CreateValueConfig> valueList = new ArrayList(values);
		
		D2CreateValueConfig createValue = valueList.get(iChoice);
		
		result = createValue.getDictionaryValues();
		
		return result;
		
	}
	
	/**
	 * Returns the list of values for all lines of the matrix
	 * @param serviceProfile the service profile object.
	 * @return the list of values for all lines of the matrix
	 * @throws Exception
	 */
	private List<List<String>> getChoiceConfigsValues(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		List<List<String>> result = new ArrayList<List<String>>();

		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);

		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));
		
		Set<D2CreateValueConfig> values = createConfig.getValues();
				
		if(values == null)
			return result;
		
		List<D2CreateValueConfig> valueList = new ArrayList(values);
		
		for(D2CreateValueConfig createValue : valueList) {
			
			result.add(createValue.getDictionaryValues());
		} 
			
		return result;
		
	}
	
	/**
	 * Returns the list of values for all lines of a given column of the matrix.
	 * @param serviceProfile the service profile object.
	 * @return the list of values for all lines of a given column of the matrix.
	 * @throws Exception
	 */
	private List<String> getColumnValues(D2CreateMatrixProfile serviceProfile) throws Exception {
		
		int iColumn = serviceProfile.getColumnIndex();
		List<String> result = new ArrayList<String>();
		
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);

		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));
		
		if(iColumn < 0 || iColumn >= createConfig.getDictionaryCount())
			return result;
		
		Set<D2CreateValueConfig> values = createConfig.getValues();
		
		if(values == null)
			return result;
		
		for(D2CreateValueConfig createValue : values) {
			
			String sValue = null;			
			List<String> dicoValues = createValue.getDictionaryValues();
			
			if(iColumn < dicoValues.size())
				sValue = dicoValues.get(iColumn);
			
			if(sValue != null && sValue.length() > 0) {
				if(!result.contains(sValue))
					result.add(sValue);
			}
		}
			

		
		return result;
		
	}
	
	/**
	 * Gets the attribute name which is used to retrieve cell values for the column
	 * indicated in the service profile object.
	 * @param serviceProfile the service profile object.
	 * @return Gets the attribute name which is used to retrieve cell values for the column
	 * indicated in the service profile object.
	 * @throws Exception
	 */
	private String getColumnName(D2CreateMatrixProfile serviceProfile) throws Exception {
		ID2CreateConfig createConfig = getCreateConfig(serviceProfile);
		int iColumn = serviceProfile.getColumnIndex();

		if(createConfig == null) 
			throw new D2CreateMatrixNotFoundException(DfSessionUtil.getLocale(serviceProfile.getSession()));
		
		if(iColumn < 0 || iColumn >= createConfig.getDictionaryCount())
			return null;
		return createConfig.getAttrName(iColumn);
	}
	
	/**
	 * Gets all valid configuration objects for the mode found in the service profile object.
	 * @param serviceProfile the service profile object.
	 * @return the valid configuration objects.
	 * @throws Exception
	 */
	protected List<ID2CreateConfig> getListCreateConfig(D2CreateMatrixProfile serviceProfile) throws Exception {
		CreateMode createMode = serviceProfile.getMode();
		List<ID2CreateConfig> configs = D2CreateConfig.findValidConfigs(serviceProfile.getSession(), 
				createMode != null ? createMode.toString() : null);
		return configs;
	}
	
	/**
	 * Gets the configuration object selected by index or, failing that, by name in the service profile object.
	 * @param serviceProfile the service profile object.
	 * @return the selected configuration object, or null if none matches.
	 * @throws Exception
	 */
	protected ID2CreateConfig getCreateConfig(D2CreateMatrixProfile serviceProfile) throws Exception {
		List<ID2CreateConfig> configs = getListCreateConfig(serviceProfile);	
		
		int iConfigIndex = serviceProfile.getConfigurationIndex();
		String configName = serviceProfile.getConfigurationName();
		
		if(configs != null && configs.size() > iConfigIndex && iConfigIndex != -1)
			return configs.get(iConfigIndex);
		if(configs != null && configName != null) {
			for(int i=0;i<configs.size();i++) {
				ID2CreateConfig createConfig = configs.get(i);
				if(createConfig.getObjectName().equals(configName))
				return createConfig;
			}
		}
		return null;
	}
	
}
