package com.emc.d2fs.dctm.api.services.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.emc.d2fs.dctm.api.services.ws package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName _Run_QNAME = new QName("http://ws.services.api.dctm.d2fs.emc.com/", "run");
	private static final QName _ExecuteResponse_QNAME = new QName("http://ws.services.api.dctm.d2fs.emc.com/", "executeResponse");
	private static final QName _RunResponse_QNAME = new QName("http://ws.services.api.dctm.d2fs.emc.com/", "runResponse");
	private static final QName _D2ServiceException_QNAME = new QName("http://ws.services.api.dctm.d2fs.emc.com/", "D2ServiceException");
	private static final QName _Execute_QNAME = new QName("http://ws.services.api.dctm.d2fs.emc.com/", "execute");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.dctm.api.services.ws
	 * 
	 */
	public ObjectFactory() {
		// explicit empty constructor
	}

	/**
	 * Create an instance of {@link RunResponse }
	 * 
	 */
	public RunResponse createRunResponse() {
		return new RunResponse();
	}

	/**
	 * Create an instance of {@link Execute }
	 * 
	 */
	public Execute createExecute() {
		return new Execute();
	}

	/**
	 * Create an instance of {@link Run }
	 * 
	 */
	public Run createRun() {
		return new Run();
	}

	/**
	 * Create an instance of {@link ExecuteResponse }
	 * 
	 */
	public ExecuteResponse createExecuteResponse() {
		return new ExecuteResponse();
	}

	/**
	 * Create an instance of {@link D2ServiceException_Bean }
	 * 
	 */
	public D2ServiceException_Bean createD2ServiceException() {
		return new D2ServiceException_Bean();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Run }{@code >}
	 * }
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.services.api.dctm.d2fs.emc.com/", name = "run")
	public JAXBElement<Run> createRun(Run value) {
		return new JAXBElement<Run>(ObjectFactory._Run_QNAME, Run.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ExecuteResponse }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.services.api.dctm.d2fs.emc.com/", name = "executeResponse")
	public JAXBElement<ExecuteResponse> createExecuteResponse(ExecuteResponse value) {
		return new JAXBElement<ExecuteResponse>(ObjectFactory._ExecuteResponse_QNAME, ExecuteResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link RunResponse }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.services.api.dctm.d2fs.emc.com/", name = "runResponse")
	public JAXBElement<RunResponse> createRunResponse(RunResponse value) {
		return new JAXBElement<RunResponse>(ObjectFactory._RunResponse_QNAME, RunResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link D2ServiceException_Bean }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.services.api.dctm.d2fs.emc.com/", name = "D2ServiceException")
	public JAXBElement<D2ServiceException_Bean> createD2ServiceException(D2ServiceException_Bean value) {
		return new JAXBElement<D2ServiceException_Bean>(ObjectFactory._D2ServiceException_QNAME, D2ServiceException_Bean.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Execute }{@code >}
	 * }
	 * 
	 */
	@XmlElementDecl(namespace = "http://ws.services.api.dctm.d2fs.emc.com/", name = "execute")
	public JAXBElement<Execute> createExecute(Execute value) {
		return new JAXBElement<Execute>(ObjectFactory._Execute_QNAME, Execute.class, null, value);
	}
}
