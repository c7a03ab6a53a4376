package com.emc.d2fs.dctm.api.services;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of the D2 API services (D2*Service): D2Service finds the service of a profile by its name
 * (D2xxxProfile -> D2xxxService), creates it with its public no-argument constructor and calls its
 * ID2ServiceMethod.execute(profile). Each service declares the ID2ServiceMethod it implements with its own
 * profile type; this class gives them what they share: the logger of the concrete service.
 */
public abstract class D2AbstractService
{
    /** Logger of the concrete service class. */
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    protected D2AbstractService()
    {
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName();
    }
}
