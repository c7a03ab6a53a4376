package com.emc.d2fs.services.d2_dictionary_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DictionaryService.importDictionary (empty).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "dictionaryImportResponse")
public class DictionaryImportResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
