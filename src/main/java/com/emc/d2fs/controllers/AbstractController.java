/*
 * Base class for the controllers, giving each instance a logger named after its runtime subclass.
 */
package com.emc.d2fs.controllers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractController {

	protected final Logger LOG = LoggerFactory.getLogger(this.getClass());

}
