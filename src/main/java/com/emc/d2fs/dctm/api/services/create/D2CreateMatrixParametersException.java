package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.Locale;

import javax.xml.bind.annotation.XmlType;

/**
 * D2CreateMartix configuration object has invalid parameters values (missing or
 * wrong choice types).
 */
@XmlType(name = "D2CreateMatrixParametersException", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public final class D2CreateMatrixParametersException extends D2ServiceException {

   private static final long serialVersionUID = -7499135657135354660L;

   public D2CreateMatrixParametersException(Locale locale) {
      initD2ServiceException(locale);
   }
}
