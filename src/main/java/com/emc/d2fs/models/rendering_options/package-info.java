/**
 * Binds this package's JAXB classes to one namespace; local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/rendering_options")
package com.emc.d2fs.models.rendering_options;

import javax.xml.bind.annotation.XmlSchema;
