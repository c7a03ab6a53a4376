package com.emc.d2fs.soap;

import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.impl.llom.soap11.SOAP11Factory;
import org.apache.axiom.soap.impl.llom.soap12.SOAP12Factory;
import org.springframework.ws.soap.SoapVersion;
import org.springframework.ws.soap.axiom.AxiomSoapMessage;
import org.springframework.ws.soap.axiom.AxiomSoapMessageFactory;

public class AxiomMtomEnabledSoapMessageFactory extends AxiomSoapMessageFactory
{

	private SOAPFactory	soapFactory	= new SOAP11Factory();

	@Override
	public AxiomSoapMessage createWebServiceMessage()
	{
		return new AxiomSoapMessage(this.soapFactory)
		{
			/* Always report the message as converted to an XOP package (MTOM). */
			@Override
			public boolean convertToXopPackage()
			{
				return true;
			}
		};
	}

	/**
	 * Sets the factory to generate SOAP 1.1 or SOAP 1.2 messages. The default
	 * is SOAP 1.1.
	 * 
	 * @param version
	 *            either {@link SoapVersion#SOAP_11} or
	 *            {@link SoapVersion#SOAP_12}
	 * @throws IllegalArgumentException
	 *             for any other version
	 */
	@Override
	public void setSoapVersion(final SoapVersion version)
	{
		if (SoapVersion.SOAP_11 == version)
		{
			this.soapFactory = new SOAP11Factory();
		}
		else if (SoapVersion.SOAP_12 == version)
		{
			this.soapFactory = new SOAP12Factory();
		}
		else
		{
			throw new IllegalArgumentException("Invalid version [" + version +
												"]. " + "Expected the SOAP_11 or SOAP_12 constant");
		}
	}
}
