/**
 * Places this package's JAXB types in the checkin_config namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/checkin_config")
package com.emc.d2fs.models.checkin_config;

import javax.xml.bind.annotation.XmlSchema;
