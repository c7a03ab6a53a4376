/**
 * Places this package's JAXB types in the checkin_parameters namespace; local elements
 * unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/checkin_parameters")
package com.emc.d2fs.models.checkin_parameters;

import javax.xml.bind.annotation.XmlSchema;
