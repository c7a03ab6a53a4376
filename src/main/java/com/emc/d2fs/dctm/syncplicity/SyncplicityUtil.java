package com.emc.d2fs.dctm.syncplicity;

import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.syncplicity.client.ISyncAgentClient;
import com.emc.syncplicity.client.SyncAgentClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncplicity connector helpers: the sync agent of a repository, whether the connector is active, who may share
 * folders, and the decorators of the folders shared with Syncplicity.
 */
public class SyncplicityUtil {

	private static final Logger LOG = LoggerFactory.getLogger(SyncplicityUtil.class);

	/** Name of the attribute that marks a folder shared with Syncplicity (a sync point). */
	public static final String ROOT_DECORATOR = "syncp_root";

	public static ISyncAgentClient getSyncAgent(String repository) {
		return new SyncAgentClient(repository);
	}

	/**
	 * The connector is active when the D2FS options name its configuration.
	 */
	public static boolean isSyncplicityActive(IDfSession session) {
		return D2fsOptions.getInstance().getSyncplicityConnectorConfig() != null;
	}

	/**
	 * Users privileged in Syncplicity may share folders: the repository's administrators.
	 */
	public static boolean isCurrentUserSyncplicityPrivileged(IDfSession session) throws DfException {
		return session.getUser(null).isSuperUser() || session.getUser(null).isSystemAdmin();
	}

	/**
	 * Whether a folder is a sync point: the sync agent holds a share for it.
	 */
	public static boolean hasRootDecorator(IDfSysObject object) {
		try {
			return getSyncAgent(object.getSession().getDocbaseName()).getSharingInfo(object.getObjectId().getId()) != null;
		} catch (Exception e) {
			LOG.debug("No sharing information for {}: {}", object, e.getMessage());
			return false;
		}
	}

	/**
	 * Marks the items that are sync points (content of a folder).
	 */
	public static void addDecorators(D2fsContext context, String parentId, List<Item> items) throws DfException, D2fsException {
		if (!isSyncplicityActive(context.getSession()))
			return;
		for (Item item : items) {
			if (isRoot(context, item.getId()))
				item.getAttributes().add(decorator());
		}
	}

	/**
	 * Marks the nodes that are sync points (a folder and its sub-folders in the browser).
	 */
	public static void addDecorators(D2fsContext context, String parentId, Node node) throws DfException, D2fsException {
		if ((node == null) || !isSyncplicityActive(context.getSession()))
			return;
		if (isRoot(context, node.getId()))
			node.getAttributes().add(decorator());
		for (Node child : node.getNodes())
			addDecorators(context, node.getId(), child);
	}

	private static boolean isRoot(D2fsContext context, String id) throws DfException, D2fsException {
		try {
			return getSyncAgent(context.getSession().getDocbaseName()).getSharingInfo(id) != null;
		} catch (Exception e) {
			LOG.debug("No sharing information for {}: {}", id, e.getMessage());
			return false;
		}
	}

	private static Attribute decorator() {
		return AttributeUtils.createAttribute(ROOT_DECORATOR, Boolean.TRUE.toString());
	}
}
