package com.emc.d2fs.services.checkout_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.checkout_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CheckoutRequest createCheckoutRequest() {
        return new CheckoutRequest();
    }

    public CheckoutResponse createCheckoutResponse() {
        return new CheckoutResponse();
    }

    public CheckoutAsNewRequest createCheckoutAsNewRequest() {
        return new CheckoutAsNewRequest();
    }

    public CheckoutAsNewResponse createCheckoutAsNewResponse() {
        return new CheckoutAsNewResponse();
    }

    public TestCheckoutRequest createTestCheckoutRequest() {
        return new TestCheckoutRequest();
    }

    public TestCheckoutResponse createTestCheckoutResponse() {
        return new TestCheckoutResponse();
    }

    public CancelCheckoutRequest createCancelCheckoutRequest() {
        return new CancelCheckoutRequest();
    }

    public CancelCheckoutResponse createCancelCheckoutResponse() {
        return new CancelCheckoutResponse();
    }

    public CancelCheckoutAllRequest createCancelCheckoutAllRequest() {
        return new CancelCheckoutAllRequest();
    }

    public CancelCheckoutAllResponse createCancelCheckoutAllResponse() {
        return new CancelCheckoutAllResponse();
    }

    public TestControlledPrintRequest createTestControlledPrintRequest() {
        return new TestControlledPrintRequest();
    }

    public TestControlledPrintResponse createTestControlledPrintResponse() {
        return new TestControlledPrintResponse();
    }

    public GetCheckoutCountRequest createGetCheckoutCountRequest() {
        return new GetCheckoutCountRequest();
    }

    public GetCheckoutCountResponse createGetCheckoutCountResponse() {
        return new GetCheckoutCountResponse();
    }
}
