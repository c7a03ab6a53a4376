package com.emc.d2fs.models.lifecycle;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _LifeCycleResults_QNAME = new QName(
			"http://www.emc.com/d2fs/models/lifecycle", "lifeCycleResults");

	/**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.lifecycle
     * 
     */
	public ObjectFactory() {
	}

	/**
     * Create an instance of {@link LifeCycleResult }
     * 
     */
	public LifeCycleResult createLifeCycleResult() {
		return new LifeCycleResult();
	}

	/**
     * Create an instance of {@link JAXBElement }{@code <}{@link LifeCycleResult }{@code >}}
     * 
     */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/lifecycle", name = "lifeCycleResults")
	public JAXBElement<LifeCycleResult> createLifeCycleResults(
			LifeCycleResult value) {
		return new JAXBElement<LifeCycleResult>(_LifeCycleResults_QNAME,
				LifeCycleResult.class, null, value);
	}

}
