/*
 * Declares distribution workflow operations for a Context: launching, stopping and acting on a
 * distribution, each taking a params string and Attribute list and returning a boolean, plus
 * reading content nodes, sign-off parameters for an audience and a package's report file name.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.List;

public interface IDistributionService extends ID2fsService {

	public boolean launchDistribution(Context context, String params, List<Attribute> attrList) throws Exception;
	public boolean stopDistribution(Context context, String params, List<Attribute> attrList) throws Exception;
	public List<Node> getDistributionContent(Context context, List<Attribute> attrList) throws Exception;
	public boolean handleAction(Context context, String params, List<Attribute> attrList) throws Exception;
	public List<Attribute> getSignoffParameters(Context context, String packageId, String desiredAudience) throws Exception;
	public String getReportFileName(Context context, String packageId) throws Exception;
	
}
