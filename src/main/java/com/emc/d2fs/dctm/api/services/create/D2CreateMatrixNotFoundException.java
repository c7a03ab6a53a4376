/*
 * Exception type for a user with no create matrix configuration, mapped to an XML type so it can
 * be carried in service messages.
 */
package com.emc.d2fs.dctm.api.services.create;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.Locale;

import javax.xml.bind.annotation.XmlType;

/**
 * D2CreateMartix configuration object is not found for the current user.
 */
@XmlType(name = "D2CreateMatrixNotFoundException", namespace = "http://create.services.api.dctm.d2fs.emc.com/")
public final class D2CreateMatrixNotFoundException extends D2ServiceException {

   private static final long serialVersionUID = -1388046026964078630L;

   public D2CreateMatrixNotFoundException(Locale locale) {
      // The constructor's only work is passing the caller's locale to the inherited initializer.
      initD2ServiceException(locale);
   }
}
