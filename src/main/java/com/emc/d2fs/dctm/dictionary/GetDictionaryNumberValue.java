/*
 * Reports how many values a configuration object holds, together with its name, as a dialog XML
 * string. The context's first object is tested against dictionary, dictionary archive, taxonomy,
 * taxonomy archive and register config types in that order. Live objects supply the count and name
 * through their own getters, while archives read them from the root node of their stored XML. Any
 * other object yields a dialog root with no children.
 */
package com.emc.d2fs.dctm.dictionary;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.register.ID2RegisterConfig;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Get the numbre of value in a dictionary
 *
 */ 
public final class GetDictionaryNumberValue {

	/**
	 * Element names of the two child nodes appended to the dialog root.
	 */
	private static String VALUE_NUMBER = "value_number";
	private static String OBJECT_NAME = "object_name";
	

	public String process(D2fsContext context) throws DfException, D2fsException, D2FailureException, IOException, SAXException  {
		XmlNode root = XmlFactory.getRootDialog();

		IDfPersistentObject object = context.getFirstObject();
		// Because the checks are chained with else, an object implementing several of these types
		// is reported only by the first matching branch.
		if (object instanceof ID2Dictionary) {
			ID2Dictionary dictionary = (ID2Dictionary) object;	
			root.appendChildNode(VALUE_NUMBER, dictionary.getValueCount());
			root.appendChildNode(OBJECT_NAME, dictionary.getObjectName());
						
		} else if (object instanceof ID2DictionaryArchive ) {
			
			ID2DictionaryArchive dictionaryArchive = (ID2DictionaryArchive) object;
			// For an archive, each child of the XML root counts as one value, so a root with three
			// children reports 3, and the name comes from the root's object_name attribute.
			XmlNode dictionaryPadre = dictionaryArchive.getXmlDocument().getRootXmlNode();
			root.appendChildNode(VALUE_NUMBER, dictionaryPadre.getChildNodeCount());	
			root.appendChildNode(OBJECT_NAME, dictionaryPadre.getStringAttribute(DfDocbaseConstants.OBJECT_NAME));
			
		} else if (object instanceof ID2Taxonomy) {
			ID2Taxonomy taxonomy = (ID2Taxonomy) object;	
			root.appendChildNode(VALUE_NUMBER, taxonomy.getRelationCount());
			root.appendChildNode(OBJECT_NAME, taxonomy.getObjectName());
						
		} else if (object instanceof ID2TaxonomyArchive ) {
			
			ID2TaxonomyArchive taxonomyArchive = (ID2TaxonomyArchive) object;
			XmlNode taxonomoyPadre = taxonomyArchive.getXmlDocument().getRootXmlNode();			
			root.appendChildNode(VALUE_NUMBER, taxonomoyPadre.getChildNodeCount());	
			root.appendChildNode(OBJECT_NAME, taxonomoyPadre.getStringAttribute(DfDocbaseConstants.OBJECT_NAME));
			
		} else if (object instanceof ID2RegisterConfig) {
			ID2RegisterConfig register = (ID2RegisterConfig) object;	
			root.appendChildNode(VALUE_NUMBER, register.getNumberOfValues());
			root.appendChildNode(OBJECT_NAME, register.getObjectName());
						
		}  
			

		return root.toString();
	}
	
}
