/*
 * Declares running a named method with Attribute parameters, returning either a single
 * MethodResult or a list of Attributes; both signal failure with D2fsException.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.method_result.MethodResult;

import java.util.List;

public interface IMethodService extends ID2fsService {

	MethodResult executeMethod(Context context, String methodName, List<Attribute> parameters) throws D2fsException;
	
	List<Attribute> executeMethodWithListResult(Context context, String methodName, List<Attribute> parameters) throws D2fsException;
}
