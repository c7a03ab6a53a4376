/*
 * Jackson 1.x ObjectMapper that reads JAXB annotations, instead of Jackson's own, to decide how
 * model classes map to JSON and back.
 */
package com.emc.d2fs.json;

import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;

public class JaxbJacksonObjectMapper extends ObjectMapper {
	
	public JaxbJacksonObjectMapper() {
		AnnotationIntrospector introspector = new JaxbAnnotationIntrospector();
		
		// make serializer and deserializer use JAXB annotations (only)
		setAnnotationIntrospector(introspector);
	}

}
