package com.emc.d2fs.dctm.details;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AbstractDetail.
 */
public abstract class AbstractDetail implements ID2Detail {

    /** The Constant LOG. */
    protected final Logger LOG = LoggerFactory.getLogger(this.getClass());
}
