/**
 * Namespace for attribute types; local elements stay unqualified by default.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/attribute")
package com.emc.d2fs.models.attribute;

import javax.xml.bind.annotation.XmlSchema;
