package com.emc.d2fs.dctm.api.services.relation;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * This class is the exception thrown when destroy of a controlled relation is requested.
 * This means that the relation is marked as controlled in the configuration.
 */
@XmlType(name = "D2RelationDestroyControlledException", namespace="http://relation.services.api.dctm.d2fs.emc.com/")
public final class D2RelationDestroyControlledException extends D2ServiceException
{
   /**
    * Defines the default serialization ID
    */
   private static final long serialVersionUID = -392562937128260003L;
   
   /**
    * Defines the default exception
    *
    * @param locale       Input argument: locale to be used in the exception message
    * @param relationName Input argument: relation name
    */
   public D2RelationDestroyControlledException(Locale locale, String relationName)
   {
      Map<String, Object> parameters = new HashMap<String, Object>();
      parameters.put("relation_name", relationName);
      initD2ServiceException(locale, parameters);
   }
}
