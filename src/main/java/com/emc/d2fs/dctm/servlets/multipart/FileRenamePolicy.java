package com.emc.d2fs.dctm.servlets.multipart;

import java.io.File;

/**
 * The Interface FileRenamePolicy.
 *
 */

public interface FileRenamePolicy {
	
	/**
	 * Rename.
	 *
	 * @param file
	 *            the file
	 * @return the file
	 */
	File rename(File file);
}
