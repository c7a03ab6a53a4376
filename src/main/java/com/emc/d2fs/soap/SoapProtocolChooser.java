package com.emc.d2fs.soap;

import java.io.IOException;

import org.springframework.ws.transport.TransportInputStream;

public interface SoapProtocolChooser
{
	/**
	 * Determines based on the content of the transport whether SOAP 1.1 should
	 * be used.
	 * 
	 * @param inputStream
	 *            the <code>InputStream</code> transport stream
	 * @return <code>true</code> If SOAP 1.1 should be used; <code>false</code>
	 *         otherwise
	 * @throws IOException
	 *             In case of I/O errors which occur during processing of the
	 *             input stream.
	 */
	boolean useSoap11(TransportInputStream inputStream) throws IOException;
}
