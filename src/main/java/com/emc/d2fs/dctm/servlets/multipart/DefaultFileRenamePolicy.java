package com.emc.d2fs.dctm.servlets.multipart;

import com.emc.common.java.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DefaultFileRenamePolicy.
 *
*/

public final class DefaultFileRenamePolicy implements FileRenamePolicy {

	private static final Logger LOG = LoggerFactory.getLogger(DefaultFileRenamePolicy.class);
	
	/**
	 * Creates a new temporary file with the same extension as the given file.
	 */
	@Override
	public File rename(File file) {
		File result = null;
		try {
			result = FileUtil.createTempFile(FilenameUtils.getExtension(file.toString()));
		} catch (IOException e) {
			LOG.error("{}", e);
		}
		return result;
	}
}
