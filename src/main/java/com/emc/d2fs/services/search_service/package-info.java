@XmlSchema(namespace = "http://www.emc.com/d2fs/services/search_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.search_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
