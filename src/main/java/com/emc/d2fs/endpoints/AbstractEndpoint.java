/*
 * Gives each subclass a logger named after its own concrete runtime class.
 */
package com.emc.d2fs.endpoints;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractEndpoint
{
	protected final Logger LOG = LoggerFactory.getLogger(getClass());

}
