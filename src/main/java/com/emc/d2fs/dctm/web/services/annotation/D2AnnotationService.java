/*
 * Finds D2 notes attached to documents, starting from an id that may name a document, a note, or a
 * workflow queue item whose workitem packages documents. Each public method that takes an id first
 * stores it as the context's "id" parameter and then reads the context's first object. The two
 * list methods share computeNoteIds, which returns the notes it finds and, when it can tell
 * directly, the parent document. getNativeAnnotation returns the document's existing note or
 * creates one through the admin session. testComparisonDirection compares the set_time of two
 * objects' content objects.
 */
package com.emc.d2fs.dctm.web.services.annotation;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.d2.api.comments.D2cNote;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IAnnotationService;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.List;

public class D2AnnotationService extends D2fsAbstractService implements IAnnotationService {
	
	@InjectSession
	public String getNativeAnnotation(Context context, String id) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		// With a null id, whatever id parameter the context already holds is used.
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}
		IDfPersistentObject persistentObject = d2fsContext.getFirstObject();

		IDfSysObject document = null;

		if (persistentObject instanceof IDfQueueItem) {
			IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
			if (queueItem.getWorkitem() != null) {
				List listObjects = D2WorkflowUtils.getPackagedSysObjects(queueItem.getWorkitem());
				// Only the first packaged object is used, and only when it is a sysobject;
				// otherwise document stays null and the warning below applies.
				if (listObjects != null && listObjects.size() > 0 && listObjects.get(0) instanceof IDfSysObject) {
					document = (IDfSysObject) listObjects.get(0);
				}
			}
		} else {
			document = (IDfSysObject) persistentObject;
		}

		// if document null or no content
		if (document == null || document.getContentSize() == 0) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noAnnotationParent", null);
		}

		ID2cNote note = null;

		note = D2cNote.getNote(document, null);
		// With no existing note, a new one is created through the admin session instead of the
		// user's session.
		if (note == null) {
			IDfSession adminSession = d2fsContext.getAdminSession();
			note = D2cNote.newObject(adminSession, document);
		}

		return note.getObjectId().getId();
	}

	@InjectSession
	public boolean testComparisonDirection(Context context, String fromId, String toId) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSysObject object1 = (IDfSysObject) d2fsContext.getObject(fromId);
		IDfSysObject object2 = (IDfSysObject) d2fsContext.getObject(toId);
		IDfId contentId1 = object1.getContentsId();
		IDfId contentId2 = object2.getContentsId();
		IDfSession session = d2fsContext.getSession();
		IDfPersistentObject dmrContent1 = session.getObject(contentId1);
		IDfPersistentObject dmrContent2 = session.getObject(contentId2);
		IDfTime setTime1 = dmrContent1.getTime("set_time");
		IDfTime setTime2 = dmrContent2.getTime("set_time");
		// True when the from content's set_time is the same as or later than the to content's;
		// equal times give true.
		return !setTime1.getDate().before(setTime2.getDate());
	}

	@InjectSession
	public List<String> getUserNativeAnnotationCheckoutIds(Context context, String id) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		List<String> noteCheckoutIds = new ArrayList<String>();
		IDfPersistentObject persistentObject = d2fsContext.getFirstObject();
		ComputeNoteIdsResult res = computeNoteIds(persistentObject);
		List<IDfSysObject> noteList = res.noteList;
		for (IDfSysObject note : noteList) {
			// Only notes for which isCheckedOutBy(null) holds are kept; the rest are left out of
			// the result.
			if (note.isCheckedOutBy(null)) {
				noteCheckoutIds.add(note.getObjectId().getId());
			}
		}

		return noteCheckoutIds;
	}

	@InjectSession
	public List<String> getContentIdAndNativeAnnotationIds(Context context, String id) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}
		List<String> docAndAnnotationIds = new ArrayList<String>();
		IDfPersistentObject persistentObject = d2fsContext.getFirstObject();
		ComputeNoteIdsResult res = computeNoteIds(persistentObject);
		List<IDfSysObject> noteList = res.noteList;
		IDfSysObject document = res.document;
		for (IDfSysObject note : noteList) {
			docAndAnnotationIds.add(note.getObjectId().getId());
		}
		// When the id named a note or a queue item, computeNoteIds leaves document null, so the
		// parent is taken from the first note found.
		if (document == null && noteList.size() > 0) {
			ID2cNote note = (ID2cNote) noteList.get(0);
			document = note.getNoteParent();
		}
		// The checks run in this order: missing parent, then no notes, then a permit below
		// DF_PERMIT_READ. Only when all three pass is the document id put at index 0, which gives
		// a list like [docId, note1, note2].
		if (document == null) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noNativeAnnotationParent", null);
		} else if (noteList.isEmpty()) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noNativeAnnotation", null);
		} else if (document != null && document.getPermit() < IDfACL.DF_PERMIT_READ) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noReadPermitAnnotationParent", null);
		} else {
			docAndAnnotationIds.add(0, document.getObjectId().getId());
		}

		return docAndAnnotationIds;
	}

	private ComputeNoteIdsResult computeNoteIds(IDfPersistentObject persistentObject) throws Exception {
		ComputeNoteIdsResult res = new ComputeNoteIdsResult();
		res.noteList = new ArrayList<IDfSysObject>();

		// This test must come before the IDfSysObject branch, since a note is also a sysobject and
		// would otherwise be treated as a document whose own notes get looked up.
		if (persistentObject instanceof ID2cNote) {
			res.noteList.add((ID2cNote) persistentObject);

		} else if (persistentObject instanceof IDfSysObject) {
			res.document = ((IDfSysObject) persistentObject);
			res.noteList = D2cNote.getNotes(res.document);
		} else if (persistentObject instanceof IDfQueueItem) {
			IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
			IDfWorkitem workItem = queueItem.getWorkitem();

			// The notes of every packaged object are merged into one list, and document stays
			// null.
			List<IDfSysObject> perObjects = D2WorkflowUtils.getPackagedSysObjects(workItem);
			for (int iPerObj = 0; iPerObj < perObjects.size(); iPerObj++) {
				IDfSysObject sysObject = perObjects.get(iPerObj);

				res.noteList.addAll(D2cNote.getNotes(sysObject));
			}

		}
		return res;
	}

	/**
	 * Holds both results of computeNoteIds; document is set only in the branch where the input is
	 * a sysobject that is not a note.
	 */
	private class ComputeNoteIdsResult {
		List<IDfSysObject> noteList;
		IDfSysObject document;
	}
}
