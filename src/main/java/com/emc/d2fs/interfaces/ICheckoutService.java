package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface ICheckoutService extends ID2fsService {
    /**
     * Checks out the file locally. Will fail if the file does not exist
     * in the repository or if already checked out in the repository.
     * 
     * @param context The execution context of the request
     * @param objectId Identifier of the object to check out
     * @throws Exception
     */
    boolean checkout(Context context, String objectId) throws Exception;

    /**
     * Create a new object by checking out an existing source object.
     * The new object then will share the same physical file of the 
     * source object.
     * 
     * @param context The execution context of the request
     * @param objectId Identifier of the object to check out
     * @throws Exception
     */
    boolean checkoutAsNew(Context context, String objectId) throws Exception;
    
    /**
     * Test if an object is already checked out
     * 
     * @param context The execution context of the request
     * @param objectId Identifier of the object to check out
     * @throws Exception
     */
    String testCheckout(Context context, String objectId) throws Exception;

    /**
     * Cancel a previous checkout operation.
     * 
     * @param context The execution context of the request
     * @param objectId Identifier of the object to check out
     * @throws Exception
     */
    boolean cancelCheckout(Context context, String objectId) throws Exception;

    /**
     * Cancel all the checkout for a user
     * 
     * @param context The execution context of the request
     * @param docbases List of docbase where to look for checked out document
     * 
     * @throws Exception
     */
    boolean cancelCheckoutAll(Context context, List<String> docbases) throws Exception;

    /**
     * Number of checkout documents for a user
     * 
     * @param context The execution context of the request
     * @throws Exception
     */
    int getNumberOfCheckoutDocument(Context context) throws Exception;
    /**
     * Tests if the controlled print is allowed on an object
     * 
     * @param context The execution context of the request
     * @param objectId Identifier of an object to test with.
     * @param parameters List of parameters for checkin controlled print
     * 
     * @throws Exception
     */
    boolean testControlledPrint(Context context, String objectId, List<Attribute> parameters) throws Exception;
}
