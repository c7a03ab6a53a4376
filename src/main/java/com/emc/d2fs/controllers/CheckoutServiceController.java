package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICheckoutService;
import com.emc.d2fs.services.checkout_service.CancelCheckoutAllRequest;
import com.emc.d2fs.services.checkout_service.CancelCheckoutAllResponse;
import com.emc.d2fs.services.checkout_service.CancelCheckoutRequest;
import com.emc.d2fs.services.checkout_service.CancelCheckoutResponse;
import com.emc.d2fs.services.checkout_service.CheckoutRequest;
import com.emc.d2fs.services.checkout_service.CheckoutResponse;
import com.emc.d2fs.services.checkout_service.GetCheckoutCountRequest;
import com.emc.d2fs.services.checkout_service.GetCheckoutCountResponse;
import com.emc.d2fs.services.checkout_service.TestCheckoutResponse;
import com.emc.d2fs.services.checkout_service.TestControlledPrintRequest;
import com.emc.d2fs.services.checkout_service.TestControlledPrintResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Checkout controller
 * 
 */
@Controller
public class CheckoutServiceController extends AbstractController {

   private static final String NS_URI_CHECKOUT = "/checkout";

    /** The namespace + prefix for checking out */
    private static final String CHECKOUT = NS_URI_CHECKOUT + "/checkout";

    /** The namespace + prefix for testing a checkout */
    private static final String TEST_CHECKOUT = NS_URI_CHECKOUT + "/testcheckout";

    /** The namespace + prefix for cancelling a checkout */
    private static final String CANCEL_CHECKOUT = NS_URI_CHECKOUT + "/cancelcheckout";

    /** The namespace + prefix for cancelling several checkouts */
    private static final String CANCEL_ALL_CHECKOUT = NS_URI_CHECKOUT + "/cancelallcheckout";

    /** The namespace + prefix for counting checked out documents */
    private static final String COUNT_CHECKOUT = NS_URI_CHECKOUT + "/countcheckout";

    /** The namespace + prefix for testing a controlled print */
    private static final String TEST_CONTROLLED_PRINT = NS_URI_CHECKOUT + "/testcontrolledprint";

    private final ICheckoutService service;

    @Autowired
    public CheckoutServiceController(final ICheckoutService checkoutService) {
        super();
        service = checkoutService;
    }

    /**
     * Handle checkout request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = CHECKOUT, method = RequestMethod.POST)
    public @ResponseBody
    CheckoutResponse handleGetContentRequest(@RequestBody final CheckoutRequest req)
            throws D2fsException {
        final CheckoutResponse resp = new CheckoutResponse();
        try {
            resp.setDone(service.checkout(req.getContext(), req.getId()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Handle test checkout request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = TEST_CHECKOUT, method = RequestMethod.POST)
    public @ResponseBody
    TestCheckoutResponse handleTestCheckoutRequest(@RequestBody final CheckoutRequest req)
            throws D2fsException {
        final TestCheckoutResponse resp = new TestCheckoutResponse();
        try {
            resp.setResult(service.testCheckout(req.getContext(), req.getId()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Handle cancel checkout request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = CANCEL_CHECKOUT, method = RequestMethod.POST)
    public @ResponseBody
    CancelCheckoutResponse handleCancelCheckoutRequest(@RequestBody final CancelCheckoutRequest req)
            throws D2fsException {
        final CancelCheckoutResponse resp = new CancelCheckoutResponse();
        try {
            resp.setDone(service.cancelCheckout(req.getContext(), req.getId()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Handle cancel all checkouts request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = CANCEL_ALL_CHECKOUT, method = RequestMethod.POST)
    public @ResponseBody
    CancelCheckoutAllResponse handleCancelAllCheckoutRequest(@RequestBody final CancelCheckoutAllRequest req)
            throws D2fsException {
        final CancelCheckoutAllResponse resp = new CancelCheckoutAllResponse();
        try {
            resp.setDone(service.cancelCheckoutAll(req.getContext(), req.getIds()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Handle checkout count request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = COUNT_CHECKOUT, method = RequestMethod.POST)
    public @ResponseBody
    GetCheckoutCountResponse handleCountCheckoutRequest(@RequestBody final GetCheckoutCountRequest req)
            throws D2fsException {
        final GetCheckoutCountResponse resp = new GetCheckoutCountResponse();
        try {
            resp.setCount(service.getNumberOfCheckoutDocument(req.getContext()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

    /**
     * Handle test controlled print request.
     * 
     * @param req the request
     * @return the response
     * @throws D2fsException if something goes wrong
     */
    @RequestMapping(value = TEST_CONTROLLED_PRINT, method = RequestMethod.POST)
    public @ResponseBody
    TestControlledPrintResponse handleTestControlledPrintRequest(@RequestBody final TestControlledPrintRequest req)
            throws D2fsException {
        final TestControlledPrintResponse resp = new TestControlledPrintResponse();
        try {
            resp.setResult(service.testControlledPrint(req.getContext(), req.getId(), req.getAttributes()));
        } catch (final Exception ex) {
            LOG.error("{}", ex);
            if (ex instanceof D2fsException) {
                throw (D2fsException) ex;
            }
        }
        return resp;
    }

}
