package com.emc.d2fs.dctm.web.services.checkout;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.checkout.CancelCheckout;
import com.emc.d2fs.dctm.checkout.D2CheckoutServiceHandler;
import com.emc.d2fs.dctm.checkout.GetNumberOfCheckoutDocument;
import com.emc.d2fs.dctm.checkout.TestCheckout;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ICheckoutService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * The implementation of the {@link ICheckoutService} by using
 * {@link D2CheckoutServiceHandler}, {@link TestCheckout},
 * {@link CancelCheckout} and {@link GetNumberOfCheckoutDocument}
 * 
 */
public class D2CheckoutService extends D2fsAbstractService implements ICheckoutService
{

   /**
    * Perform the same checkout as {@link #checkout(Context, String)} with the
    * "as new" flag set
    */
   @InjectSession
   public boolean checkoutAsNew(Context context, String id)
            throws Exception
   {
      return D2CheckoutServiceHandler.checkout(context, id, true);
   }

   /**
    * Launch checkout of a document
    */
   @InjectSession
   public boolean checkout(Context context, String id)
            throws Exception
   {
      return D2CheckoutServiceHandler.checkout(context, id, false);
   }

   /**
    * Test whether the document can be checked out and return the result as
    * an XML string
    * 
    */
   @InjectSession
   public String testCheckout(Context context, String id)
            throws Exception
   {
      final D2fsContext _context = (D2fsContext) context;

      /*
       * Pass the document id to the test checkout class
       */
      if (id != null)
      {
         _context.getParameterParser().setParameter("id", id);
      }
      final TestCheckout checkout = new TestCheckout();
      final XmlNode result = checkout.process(_context);
      return result.toString(true);
   }

   /**
    * Launch cancellation of a checkout
    */
   @InjectSession
   public boolean cancelCheckout(Context context, String id)
            throws Exception
   {
      final D2fsContext _context = (D2fsContext) context;

      /*
       * Pass the document id to the cancel class
       */
      if (id != null)
      {
         _context.getParameterParser().setParameter("id", id);
      }
      final CancelCheckout cancel = new CancelCheckout();
      cancel.process(_context);
      return true;
   }

   /**
    * Launch cancellation of a checkout on a list of Documents
    */
   @InjectSession
   public boolean cancelCheckoutAll(Context context, List<String> ids)
            throws Exception
   {
      final D2fsContext _context = (D2fsContext) context;

      /*
       * Cancel the checkout of each document in turn
       */
      if (ids != null)
      {
         for (String id : ids)
         {
            _context.getParameterParser().setParameter("id", id);
            final CancelCheckout cancel = new CancelCheckout();
            cancel.process(_context);
         }
      }
      return true;
   }

   /**
    * Return the number of checked out documents
    */
   @InjectSession
   public int getNumberOfCheckoutDocument(Context context)
            throws Exception
   {
      final D2fsContext _context = (D2fsContext) context;
      /*
       * Initialize the get number of checkout document class
       */
      final GetNumberOfCheckoutDocument getNumberOfDocuments = new GetNumberOfCheckoutDocument();
      return getNumberOfDocuments.process(_context);
   }

   /**
    * Always returns false
    */
   @InjectSession
   public boolean testControlledPrint(Context context, String id,
	        List<Attribute> parameters) throws Exception {
	    return false;
	}
}
