package com.emc.d2fs.dctm.api.services.checkout;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import javax.xml.bind.annotation.XmlType;

/**
 * Raised by the checkout service when the checkout configuration of the object has a warning and the profile asks
 * for it (D2CheckoutProfile.setForceWarningMessage(true)): the object is not checked out, the message is the
 * configuration's warning, in the user's language, its $-values resolved on the object.
 */
@XmlType(name = "D2CheckoutWarningException", namespace = "http://checkout.services.api.dctm.d2fs.emc.com/")
public final class D2CheckoutWarningException extends D2ServiceException
{
    private static final long serialVersionUID = -3946217707614152398L;

    private final String m_warning;

    public D2CheckoutWarningException(String warningMessage)
    {
        super();
        m_warning = warningMessage;
    }

    @Override
    public String getMessage()
    {
        return m_warning;
    }

    @Override
    public String getLocalizedMessage()
    {
        return m_warning;
    }
}
