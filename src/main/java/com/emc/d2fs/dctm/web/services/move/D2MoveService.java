package com.emc.d2fs.dctm.web.services.move;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfSysObjectException;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCopyNode;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfMoveOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.seldevia.operations.IDfOperationMonitor;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationStep;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IMoveService;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Move/copy/link Service Function
 * 
 */
public class D2MoveService extends D2fsAbstractService implements
		IMoveService {

	public static final String ADD_VD_CHILD_BUNDLE = "strings.vd.AddVDChild.AddVDChild";

	/**
	 * Move IDfSysObjects from a source folder into a destination folder or cabinet.
	 * Objects refused by ID2Options.canCopy or locked by a user are skipped,
	 * the others are moved, and a warning listing the skipped objects is thrown afterwards.
	 * 
	 * @throws Exception
	 * @param context: user context
	 * @param targetId: destination folder or cabinet
	 * @param sourceId: direct parent folder of the children
	 * @param idChild: ids of the objects to move
	 * @return true when the operation completed
	 */
	@InjectSession
	@Override
	public boolean move(Context context, String targetId, String sourceId,
			String idChild) throws Exception {	
		
		IDfSession session = ((D2fsContext) context).getSession();
		
		IDfId destId = new DfId(targetId);
		IDfId srcId = new DfId(sourceId);
		List listIds = StringUtil.split(idChild, "\u00ac");
		List listIdfIds = new ArrayList();
		List listObjects = new ArrayList();
		
		// destination must be a folder or a cabinet
		if((destId.getTypePart() != 12) && (destId.getTypePart() != 11)) {
			IDfSysObject object = (IDfSysObject) session.getObject(destId);
			D2fsExceptionManager.throwD2WarningException(((D2fsContext) context), "copyForbidden", new String[] { object.getObjectName() });
		}
		
		// parse all given object Ids
		for(int i = 0; i < listIds.size(); i++) {
			IDfId id = new DfId((String) listIds.get(i));
			listIdfIds.add(id);
		}
		
		{
			// drop the objects refused by ID2Options.canCopy
			ID2Options d2Options = ((D2fsContext) context).getOptions();
			List forbidLists = d2Options.canCopy(listIdfIds);
			StringBuilder forbidObjects = new StringBuilder("");
			boolean copyForbidden = false;
			for(int i = 0; i < forbidLists.size(); i++) {
				IDfId forbidId = (IDfId) forbidLists.get(i);
				IDfSysObject sysObject = (IDfSysObject) session.getObject(forbidId);
				// remove(Object) drops one occurrence and returns false when the id was not
				// requested, so such ids are neither removed nor reported.
				if(listIdfIds.remove(forbidId)) {
					forbidObjects.append(sysObject.getObjectName());
					copyForbidden = true;
				}
			}
			
			if(listIdfIds.size() > 0) {
				for(int i = 0; i < listIdfIds.size(); i++) {
					IDfId id = (IDfId) listIdfIds.get(i);
					IDfSysObject object = (IDfSysObject) session.getObject(id);
					// A null or empty lock owner means unlocked; only those objects are moved.
					if((object.getLockOwner() == null) || (object.getLockOwner().length() == 0)) {
						listObjects.add(object);
					}
					else{
						// locked objects are skipped and reported
						copyForbidden = true;
						forbidObjects.append(object.getObjectName());
					}
				}
				
				if(listObjects.size() > 0) {
					IDfClientX clientx = new DfClientX();
					IDfMoveOperation moveOp = clientx.getMoveOperation();
					boolean bHasVD = false;
					moveOp.setDestinationFolderId(destId);
					moveOp.setSourceFolderId(srcId);
					for (int i = 0; i < listObjects.size(); i++) {
						IDfSysObject object = (IDfSysObject) listObjects.get(i);
						if (object.isVirtualDocument()) {
							bHasVD = true;
							IDfVirtualDocument vDoc = object.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
							moveOp.add(vDoc);
						} else {
							moveOp.add(object);
						}
					}
					// Virtual documents move with their children, so the monitor is told to
					// continue past already-linked or not-linked errors only when at least one
					// virtual document is in the batch.
					moveOp.setOperationMonitor(new Progress(bHasVD));
					try {
						moveOp.execute();
					} catch (DfException dfe) {
						// throw proper message
						String messageId = dfe.getMessageId();
						Object[] args = dfe.getArguments();
						String arg0 = "";
						if (args != null && args.length > 0) {
							// arg0 feeds the user message and stays empty when the exception
							// carries no arguments.
							arg0 = args[0].toString();
						}
						// The null or empty check comes first so a missing message id falls
						// through and the original exception is rethrown.
						if (!StringUtil.isNullOrEmpty(messageId) && messageId.equals("DM_FOLDER_E_PATH_EXISTS")) {
							D2fsExceptionManager.throwD2FailureException(((D2fsContext) context), "folderAlreadyLinked", new String[] { arg0 });
						} else if (!StringUtil.isNullOrEmpty(messageId) && messageId.equals("DM_SYSOBJECT_E_ALREADY_LINKED")) {
							D2fsExceptionManager.throwD2FailureException(((D2fsContext) context), "sysObjectAlreadyLinked", new String[] { arg0 });
						} else {
							throw (dfe);
						}
					}
					
					IDfList listDest = moveOp.getObjects();
					
					// The core method runs once per moved object, before the folder cache is
					// updated.
					for(int i = 0; i < listDest.getCount(); i++) {
						IDfSysObject object = (IDfSysObject) listDest.get(i);
						Map arguments = new HashMap();
						arguments.put("-id", object.getObjectId());
						arguments.put("-autolink", Boolean.FALSE);
						// run the D2 core method on the moved object, without auto-linking
						D2Method.start(session, D2CoreMethod.class, arguments);
					}
					
					refreshFolderCache(session, destId, listDest);
				}				
			}			
			
			// The skipped-object warning is raised only after the allowed objects were moved and
			// processed, so a caller that sees it must not assume nothing moved.
			if(copyForbidden) {
				D2fsExceptionManager.throwD2WarningException(((D2fsContext) context), "copyForbidden", new String[] { forbidObjects.toString() });
			}
		}
		return true;
	}

	/**
	 * Copy IDfSysObjects into a destination folder or cabinet.
	 * Throws a warning if any object is refused by ID2Options.canCopy.
	 * @throws Exception
	 * @param context: user context
	 * @param targetId: destination folder or cabinet
	 * @param idChild: ids of the objects to copy
	 * @return true when the operation completed
	 */
	@InjectSession
	@Override
	public boolean copy(Context context, String targetId, String idChild)
			throws Exception {
		IDfSession session = ((D2fsContext) context).getSession();
		
		IDfId destId = new DfId(targetId);
		List listIds = StringUtil.split(idChild, "\u00ac");
		List listIdfIds = new ArrayList();
		List listObjects = new ArrayList();
		
		// destination must be a folder or a cabinet
		if((destId.getTypePart() != 12) && (destId.getTypePart() != 11)) {
			IDfSysObject object = (IDfSysObject) session.getObject(destId);
			D2fsExceptionManager.throwD2WarningException(((D2fsContext) context), "copyForbidden", new String[] { object.getObjectName() });
		}
		
		// parse all given object Ids
		for(int i = 0; i < listIds.size(); i++) {
			IDfId id = new DfId((String) listIds.get(i));
			listIdfIds.add(id);
		}
		
		{
			// refuse the whole copy if ID2Options.canCopy forbids any object
			ID2Options d2Options = ((D2fsContext) context).getOptions();
			List forbidLists = d2Options.canCopy(listIdfIds);
			// The first forbidden id ends the whole copy, before any object is loaded or copied.
			for(int i = 0; i < forbidLists.size(); i++) {
				IDfId forbidId = (IDfId) forbidLists.get(i);
				IDfSysObject sysObject = (IDfSysObject) session.getObject(forbidId);
				D2fsExceptionManager.throwD2WarningException(((D2fsContext) context), "copyForbidden", new String[] { sysObject.getObjectName() });
			}
		}
		
		// load the objects to copy
		for(int i = 0; i < listIdfIds.size(); i++) {
			IDfId id = (IDfId) listIdfIds.get(i);
			IDfSysObject object = (IDfSysObject) session.getObject(id);
			listObjects.add(object);
		}
		
		IDfClientX clientx = new DfClientX();
		IDfCopyOperation copyOp = clientx.getCopyOperation();
		// The default monitor ignores no link errors, so every reported error stops the copy.
		copyOp.setOperationMonitor(new Progress());
		copyOp.setDestinationFolderId(destId);
		// Folders are copied together with their contents.
		copyOp.setDeepFolders(true);

		for (int i = 0; i < listObjects.size(); i++) {
			IDfSysObject object = (IDfSysObject) listObjects.get(i);
			// check the user's permit on the object to copy
			DfAclUtils.checkPermit(((D2fsContext) context), object, IDfACL.DF_PERMIT_READ);
			if (object.isVirtualDocument()) {
				IDfVirtualDocument virdoc = object.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
				copyOp.setCopyPreference(2);
				copyOp.add(virdoc);
			} else if ((object.getLinkCount() == 0) && (!object.getAssembledFromId().isNull())) {
				copyOp.setCopyPreference(1);
				copyOp.add(object);
			} else {
				if (object.getHasFrozenAssembly()) {
					copyOp.setCopyPreference(0);
				}
				copyOp.add(object);
			}
		}
		
		copyOp.execute();

		IDfList newObjects = copyOp.getNewObjects();
		for (int i = 0; i < newObjects.getCount(); i++) {
			IDfSysObject object = (IDfSysObject) newObjects.get(i);
			Map arguments = new HashMap();
			arguments.put("-id", object.getObjectId());
			arguments.put("-autolink", Boolean.FALSE);
			// run the D2 core method on the new copy, without auto-linking
			D2Method.start(session, D2CoreMethod.class, arguments);
			
			// save the copy relation between the new copy and its original
			try {
				// Pairs the i-th new object with the i-th root node, so both lists are assumed to
				// share order. When there are more new objects than root nodes, the lookup throws
				// ArrayIndexOutOfBoundsException, caught below; the relation is then skipped and
				// only logged.
				IDfCopyNode node = (IDfCopyNode) copyOp.getRootNodes().get(i);
				IDfSysObject destObject = node.getObject();
				// Keeps at most one D2_COPY_OF relation whose parent is the new object: an
				// existing one is re-pointed and saved, otherwise a new one is created.
				IDfRelation relation = (IDfRelation) session.getObjectByQualification("dm_relation where relation_name = '" + "D2_COPY_OF" + 
																					"' and parent_id = '" + object.getObjectId() + "'");
				if(relation == null) {
					ID2RelationConfig config = D2RelationConfig.getInstance(session);
					config.createRelation("D2_COPY_OF", object, destObject, null);
				}
				else{
					relation.setParentId(destObject.getObjectId());
					relation.setChildId(object.getObjectId());
					relation.save();
				}
			}
			catch(ArrayIndexOutOfBoundsException e) {
				LOG.info("Relation for {} not created, object is similar to parent object.", object.getObjectName());
			}
		}
		
		refreshFolderCache(session, destId, newObjects);
		
		return true;
	}

	/**
	 * Link IDfSysObjects into a destination folder or cabinet.
	 * @throws Exception
	 * @param context: user context
	 * @param targetId: destination folder or cabinet
	 * @param objIds: ids of the objects to link
	 * @return true when the operation completed
	 */
	@InjectSession
	@Override
	public boolean link(Context context, String targetId, String objIds) throws Exception {
		IDfSession session = ((D2fsContext) context).getSession();
		
		IDfId destId = new DfId(targetId);
		
		// destination must be a folder or a cabinet
		if((destId.getTypePart() != 12) && (destId.getTypePart() != 11)) {
			// Rejected with the canNotActionInVd message, unlike move and copy, which use
			// copyForbidden.
			IDfSysObject object = (IDfSysObject) session.getObject(destId);
			D2fsExceptionManager.throwD2WarningException(((D2fsContext) context), "canNotActionInVd", new String[] { object.getObjectName() });
		}
		
		IDfFolder destFolder = (IDfFolder) session.getObject(destId);
		
		List listIds = StringUtil.split(objIds, "\u00ac");
		for(int i = 0; i < listIds.size(); i++) {
			IDfSysObject object = (IDfSysObject) session.getObject(new DfId((String) listIds.get(i)));
			try {
				// Links into the first folder path of the destination only.
				object.link(destFolder.getFolderPath(0));
			}
			catch(DfException dfe) {
				// throw proper message
				String messageId = dfe.getMessageId();
				Object[] args = dfe.getArguments();
				String arg0 = "";
				if(args != null && args.length > 0) {
					arg0 = args[0].toString();
				}
				if (StringUtil.isNullOrEmpty(messageId)==false && messageId.equals("DM_FOLDER_E_PATH_EXISTS")) {
					D2fsExceptionManager.throwD2FailureException(((D2fsContext) context), "folderAlreadyLinked", new String[] { arg0 });
				} else if (StringUtil.isNullOrEmpty(messageId)==false && messageId.equals("DM_SYSOBJECT_E_ALREADY_LINKED")) {
					D2fsExceptionManager.throwD2FailureException(((D2fsContext) context), "sysObjectAlreadyLinked", new String[] { arg0 });
				} else {
					throw (dfe);
				}
			}
			
			// The link is only persisted by this save. Each object is saved on its own, so a
			// failure on a later id leaves the earlier links in place.
			object.saveLock();
		}
		
		return true;
	}
	
	/**
	 * Sets the "folder" children flag of the destination when at least one moved or copied object
	 * has type part 11. The flag is only ever set, never cleared.
	 */
	private void refreshFolderCache(IDfSession session, IDfId destId, IDfList listDest) throws Exception{
		if(destId.getTypePart() != 11)
		{
			// only folders keep a children cache
			return;
		}
		
		if(FolderCache.hasChildren(session, destId, "folder"))
		{
			// children flag already set
			return;
		}
		
		for(int i = 0; i < listDest.getCount(); i++) {
			IDfSysObject object = (IDfSysObject) listDest.get(i);
			// One matching object is enough, so the loop stops at the first.
			if(object.getObjectId().getTypePart() == 11)
			{
				FolderCache.setChildren(session, destId, "folder", true);
				return;
			}
		}
	}
	
	/**
	 * Operation monitor that logs progress and can ignore already linked/not linked errors.
	 * 
	 */
	public final class Progress implements IDfOperationMonitor {
		private boolean bIgnoreAlreadyOrNotLinked = false;

		public Progress() {
		}
		
		public Progress(boolean bIgnoreAlreadyOrNotLinked) {
			this();
			this.bIgnoreAlreadyOrNotLinked = bIgnoreAlreadyOrNotLinked;
		}

		public int progressReport(IDfOperation op, int iPercentOpDone,
				IDfOperationStep step, int iPercentStepDone, IDfOperationNode node)
				throws DfException {
			String strStep = new StringBuilder().append(iPercentOpDone)
					.append("%   ").append(iPercentStepDone).append("% ")
					.append(step.getName()).append(" - ")
					.append(step.getDescription()).toString();
			String strNode = new StringBuilder("     ").append(node.getId().toString()).toString();
			LOG.debug(strStep);
			LOG.debug(strNode);
			// Returns 1 on every call, the same value reportError returns when it lets the
			// operation go on.
			return 1;
		}

		public int reportError(IDfOperationError operationError) throws DfException {
			IDfException ex = operationError.getException();
			if (ex != null){
				// Only DfSysObjectException with one of these two message ids is tolerated, and
				// only when the flag is set. Every other error is rethrown and stops the
				// operation.
				if ((ex instanceof DfSysObjectException)
						&& (ex.getMessageId().equals("DM_SYSOBJECT_E_NOT_LINKED") 
								|| ex.getMessageId().equals("DM_SYSOBJECT_E_ALREADY_LINKED"))
						&& this.bIgnoreAlreadyOrNotLinked) {
					LOG.info("Continuing after already linked/not linked error; VD child not in source or already in target.");
					return 1;
				}
				else {
					throw operationError.getException();
				}
			}
			// An error that carries no exception is turned into a DfException from its message.
			throw new DfException(operationError.getMessage());
		}

		public int getYesNoAnswer(IDfOperationError operationError)
				throws DfException {
			// Every question gets the answer 1, so the operation never waits on a user.
			return 1;
		}
	}
}
