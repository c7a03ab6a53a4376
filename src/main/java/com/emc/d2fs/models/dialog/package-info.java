/**
 * Binds this package's JAXB types to the dialog namespace, unqualified locals.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/dialog")
package com.emc.d2fs.models.dialog;

import javax.xml.bind.annotation.XmlSchema;
