/*
 * JAXB registry that builds empty GetCommentsResult objects when reading getcomments_result XML.
 */
package com.emc.d2fs.models.getcomments_result;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public GetCommentsResult createGetCommentsResult() {
		return new GetCommentsResult();
	}

}
