/*
 * Computes and applies differences between two XML nodes whose children are keyed by an identity
 * attribute. getDelta lists each side's child ids and runs a Myers diff over them. It turns the
 * deletions, additions and changes into delete, move, insert, append and replace elements under
 * one result node. It then adds modify elements for changed attributes and, when asked, for one
 * nested level compared by the class attribute. applyDelta walks such a result in order and
 * changes the source node to match, using findPosition to place inserted or moved children next to
 * the neighbours recorded in position-before and position-after.
 */
package com.emc.d2fs.dctm.menu;

import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.suigeneris.jrcs.diff.Diff;
import org.suigeneris.jrcs.diff.DifferentiationFailedException;
import org.suigeneris.jrcs.diff.Revision;
import org.suigeneris.jrcs.diff.delta.AddDelta;
import org.suigeneris.jrcs.diff.delta.ChangeDelta;
import org.suigeneris.jrcs.diff.delta.DeleteDelta;
import org.suigeneris.jrcs.diff.delta.Delta;
import org.suigeneris.jrcs.diff.myers.MyersDiff;

public class XmlDiff {
	private static final Logger LOG = LoggerFactory
			.getLogger(XmlDiff.class.getName());
	/**
	 * Element names of the operations that getDelta emits and applyDelta dispatches on; applyDelta
	 * ignores any other element name.
	 */
	public static final String OP_DELETE = "delete";
	public static final String OP_MOVE_START = "move-start";
	public static final String OP_MOVE = "move";
	public static final String OP_MOVE_END = "move-end";
	public static final String OP_MODIFY = "modify";
	public static final String OP_REPLACE = "replace";
	public static final String OP_INSERT_BEFORE = "insert-before";
	public static final String OP_INSERT = "insert";
	public static final String OP_APPEND = "append";

	/**
	 * ATTR_ID is the identity attribute the document-level applyDelta uses; ATTR_CLASS identifies
	 * children in the deep pass and inside nested modify operations.
	 */
	public static final String ATTR_ID ="id";
	public static final String ATTR_CLASS="class";

	/**
	 * Comma-joined ids of the siblings that precede and follow an inserted or moved child in the
	 * new list, read back by findPosition.
	 */
	public static final String ATTR_POSITION_BEFORE = "position-before";
	public static final String ATTR_POSITION_AFTER = "position-after";

	/**
	 * Only direct children are compared, plus one more level when makeDeep is set, because the
	 * recursive call passes false.
	 */
	protected XmlNode getDelta(XmlNode xmlObject1, XmlNode xmlObject2,
			String attrId,boolean makeDeep) {

		XmlNode result = new XmlNode();

		// Get the ids
		List<String> objectIds1 = new ArrayList<>();
		List<String> objectIds2 = new ArrayList<>();

		// A child without the identity attribute is keyed by its element name, so unnamed siblings
		// of one element share an id and indexOf later resolves them to the first.
		for (int i = 0; i <  xmlObject1.getChildNodeCount(); i++) {
			XmlNode xmlNode =  xmlObject1.getChildNode(i);
			String id = xmlNode.getStringAttribute(attrId);
			if (id == null) {
				id = xmlNode.getName();
			}
			objectIds1.add(id);
		}

		for (int i = 0; i <  xmlObject2.getChildNodeCount(); i++) {
			XmlNode xmlNode =  xmlObject2.getChildNode(i);
			String id = xmlNode.getStringAttribute(attrId);
			if (id == null) {
				id = xmlNode.getName();
			}
			objectIds2.add(id);
		}

		Set<String> treatedIds = new HashSet<String>();

		try {
			// The revision's deltas are walked in order, and the move checks below look only at
			// deltas after the current one.
			Revision revision = Diff.diff(objectIds1.toArray(),
					objectIds2.toArray(), new MyersDiff());
			for (int i = 0; i < revision.size(); i++) {
				Delta delta = revision.getDelta(i);

				LOG.trace("{}", delta.getClass().getName());
				LOG.trace("{}", delta);
				LOG.trace("---------------------------------------------------");

				if (delta instanceof DeleteDelta) {
					DeleteDelta deleteDelta = (DeleteDelta) delta;

					List<?> chunk = deleteDelta.getOriginal().chunk();
					for (int j = 0; j < chunk.size(); j++) {
						String id = (String) chunk.get(j);
						// Do we have a move
						for (int k = i + 1; k < revision.size(); k++) {
							Delta tmpDelta = revision.getDelta(k);
							if (tmpDelta instanceof AddDelta) {
								AddDelta addDelta = (AddDelta) tmpDelta;
								if (addDelta.getRevised().chunk().indexOf(id) != -1) {

									addMoveOperation(result, id,
											objectIds2, treatedIds,attrId);
									break;
								}
							}
						}

						// treatedIds also holds ids already paired as moves by an earlier
						// AddDelta, so those produce no delete here.
						if (!treatedIds.contains(id)) {
							XmlNode xmlDelete = result
									.appendChildNode(OP_DELETE);
							xmlDelete.setAttribute(attrId, id);
						}
					}
				} else if (delta instanceof AddDelta) {
					AddDelta addDelta = (AddDelta) delta;

					List<?> chunk = addDelta.getRevised().chunk();
					for (int j = 0; j < chunk.size(); j++) {
						String id = (String) chunk.get(j);
						if (!treatedIds.contains(id)) {
							// Do we have a move
							for (int k = i + 1; k < revision.size(); k++) {
								Delta tmpDelta = revision.getDelta(k);
								if (tmpDelta instanceof DeleteDelta) {
									DeleteDelta deleteDelta = (DeleteDelta) tmpDelta;
									if (deleteDelta.getOriginal().chunk()
											.indexOf(id) != -1) {
										addMoveOperation(result, id,
												objectIds2, treatedIds,attrId);
										break;
									}
								}
							}

							if (!treatedIds.contains(id)) {
								XmlNode xmlInsert = result
										.appendChildNode(OP_INSERT);

								// Example: new ids [a,x,b] with x added gives pos 1,
								// position-before "a" and position-after "b"; [a,b,x] turns the
								// element into append, and [x,a,b] into insert-before.
								int pos = objectIds2.indexOf(id);

								XmlNode xmlNode = xmlObject2.getChildNode(pos);
								xmlInsert.appendXmlNode(xmlNode);

								if (pos > 0) {
									List<String> positionAfterIds = objectIds2
											.subList(pos + 1, objectIds2.size());
									if (positionAfterIds.size() != 0) {
										List<String> positionBeforeIds = objectIds2
												.subList(0, pos);

										xmlInsert.setAttribute(
												ATTR_POSITION_BEFORE, ArrayUtil
														.join(positionBeforeIds,
																','));

										xmlInsert.setAttribute(
												ATTR_POSITION_AFTER, ArrayUtil
														.join(positionAfterIds,
																','));
									} else {
										xmlInsert.setName(OP_APPEND);
									}
								} else {
									xmlInsert.setName(OP_INSERT_BEFORE);
								}
								treatedIds.add(id);
							}
						}
					}
				} else if (delta instanceof ChangeDelta) {
					ChangeDelta changeDelta = (ChangeDelta) delta;

					List<?> oldChunk = changeDelta.getOriginal().chunk();

					// The replaced old ids go into one comma-joined attribute, and the new
					// children are copied under the replace element in revised order.
					XmlNode xmlReplace = result.appendChildNode(OP_REPLACE);
					xmlReplace.setAttribute(attrId, ArrayUtil.join(oldChunk, ','));

					List<?> newChunk = changeDelta.getRevised().chunk();
					for (int k = 0; k < newChunk.size(); k++) {
						String newId = (String) newChunk.get(k);
						XmlNode xmlNode = xmlObject2.getFirstXmlNodeByAttribute(attrId,
								newId);
						// The index fallback covers children keyed by element name, which the
						// attribute lookup cannot find.
						if (xmlNode == null) {
							xmlNode = xmlObject2.getChildNode(changeDelta
									.getRevised().anchor() + k);
						}
						xmlReplace.appendXmlNode(xmlNode);
					}
				}
			}

		} catch (DifferentiationFailedException e) {
			// When the diff fails, the attribute and deep passes below still run, so the result
			// then holds no order operations.
			LOG.error("{}", e);
		}

		// The attribute pass covers only children with an explicit identity attribute, each
		// matched against the first old child with the same value.
		for (int i = 0; i < xmlObject2.getChildNodeCount(); i++) {
			XmlNode xmlNode2 =  xmlObject2.getChildNode(i);
			String id = xmlNode2.getStringAttribute(attrId);

			if (id != null) {
				XmlNode xmlNode1 = xmlObject1
						.getFirstXmlNodeByAttribute(attrId, id);

				if (xmlNode1 != null) {
					boolean unMatchedAttribute = false;
					XmlNode xmlModify = null;

					Iterator<Map.Entry<String, Object>> iterator = xmlNode2.getAttributes()
							.entrySet().iterator();

					Set<String> keysNode1 = new HashSet<String>(xmlNode1.getAttributes().keySet());
					// keysNode1 ends up holding the attributes only the old node has; removeAll
					// returns true when the two nodes share at least one attribute name.
					unMatchedAttribute = keysNode1.removeAll((Collection<?>) xmlNode2.getAttributes().keySet());
					while (iterator.hasNext()) {
						Map.Entry<String, Object> e = iterator.next();
						String attrName = e.getKey();
						String attrValue1 = xmlNode1
								.getStringAttribute(attrName);
						String attrValue2 = e.getValue().toString();
						// A missing old attribute reads as null, which never equals, so attributes
						// new on the node are reported as modifications too.
						if (!attrValue2.equals(attrValue1)) {
							if (xmlModify == null) {
								xmlModify = result.appendChildNode(OP_MODIFY);
								xmlModify.setAttribute(attrId, id);
							}
							xmlModify.setAttribute(attrName, attrValue2);
						}
					}
					// Boolean attributes missing from the new node are recorded as inverted
					if (unMatchedAttribute && !keysNode1.isEmpty()) {
						Iterator<String> iterator2 = keysNode1.iterator();
						while (iterator2.hasNext()) {
							String attrName = iterator2.next();
							String attrValue1 = xmlNode1
									.getStringAttribute(attrName);
							// Example: old hidden="TRUE" with no hidden on the new node gives
							// modify hidden=false; old-only attributes that are not booleans are
							// not reported.
							if (attrValue1 != null && (attrValue1.equalsIgnoreCase("true") || attrValue1.equalsIgnoreCase("false"))) {
								if (xmlModify == null) {
									xmlModify = result.appendChildNode(OP_MODIFY);
									xmlModify.setAttribute(attrId, id);
								}
								boolean unmatchedValue = !Boolean.valueOf(attrValue1);
								xmlModify.setAttribute(attrName, unmatchedValue);
							}
						}
					}
				}
			}
		}

		// Nested children are diffed with class as their identity attribute.
		if (makeDeep) {
			for (int i = 0; i < xmlObject2.getChildNodeCount(); i++) {
				XmlNode xmlNode2 = xmlObject2.getChildNode(i);
				String id = xmlNode2.getStringAttribute(attrId);
				XmlNode xmlNode1 = xmlObject1
						.getFirstXmlNodeByAttribute(attrId, id);

				if (xmlNode1 != null) {
					XmlNode xmlDelta = getDelta(xmlNode1, xmlNode2, ATTR_CLASS, false);

					if (xmlDelta.hasChildNodes()) {
						XmlNode xmlModify = null;

						// Verify if there is a pending change for the same
						// object

						for (int j = 0; j < result.getChildNodeCount(); j++) {
							XmlNode xmlTmpNode = result.getChildNode(j);
							if (xmlTmpNode.getName().equals(OP_MODIFY)
									&& xmlTmpNode.getStringAttribute(attrId)
											.equals(id)) {
								xmlModify = xmlTmpNode;
								break;
							}
						}

						if (xmlModify == null) {
							xmlModify = result.appendChildNode(OP_MODIFY);
							xmlModify.setAttribute(attrId, id);
						}
						xmlModify.appendAllChildNode(xmlDelta);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same positioning as inserts: move-start when the id is first in the new list,
	 * move-end when it is last, otherwise move with both neighbour lists.
	 */
	private void addMoveOperation(XmlNode xmlRoot, String id,
			List<String> objectIds2, Set<String> treatedIds,String attrId) {
		XmlNode xmlMove = xmlRoot.appendChildNode(OP_MOVE);
		xmlMove.setAttribute(attrId, id);

		int pos = objectIds2.indexOf(id);

		if (pos > 0) {
			List<String> positionAfterIds = objectIds2.subList(pos + 1,
					objectIds2.size());

			if (positionAfterIds.size() != 0) {
				List<String> positionBeforeIds = objectIds2.subList(0, pos);

				xmlMove.setAttribute(ATTR_POSITION_BEFORE,
						ArrayUtil.join(positionBeforeIds, ','));

				xmlMove.setAttribute(ATTR_POSITION_AFTER,
						ArrayUtil.join(positionAfterIds, ','));
			} else {
				xmlMove.setName(OP_MOVE_END);
			}
		} else {
			xmlMove.setName(OP_MOVE_START);
		}

		treatedIds.add(id);
	}

	/**
	 * Applies the delta to the source document's root in place with "id" as identity, so the
	 * returned document is the source object itself.
	 */
	public static XmlDocument applyDelta(XmlDocument xmlDocSource,
			XmlDocument xmlDocDelta) {
		XmlDocument result = xmlDocSource;

		XmlNode xmlSource = result.getRootXmlNode();
		XmlNode xmlDelta = xmlDocDelta.getRootXmlNode();

		applyDelta(xmlSource, xmlDelta, ATTR_ID);

		return result;
	}

	/**
	 * Operations are applied in document order, each seeing the source as changed by the ones
	 * before; this is why inserts and moves are placed by neighbour ids rather than by indexes.
	 */
	public static void applyDelta(XmlNode xmlSource, XmlNode xmlDelta,
			String attrId) {
		// Shared by all insert-before operations in this call, so successive ones land at 0, 1, 2
		// and keep their order instead of each going to the front.
		int insertBeforePos = 0;
		for (int i = 0; i < xmlDelta.getChildNodeCount(); i++) {
			XmlNode xmlOperation = xmlDelta.getChildNode(i);
			String operationName = xmlOperation.getName();

			if (operationName.equals(OP_DELETE)) {
				String id = xmlOperation.getStringAttribute(attrId);

				List<String> ids = StringUtil.split(id, ',');

				for (int j = 0; j < ids.size(); j++) {
					String tmpId = ids.get(j);

					XmlNode xmlDelete = null;

					// Without a break the last matching child is the one removed; the comma split
					// handles id lists, though getDelta writes a single id per delete.
					for (int k = 0; k < xmlSource.getChildNodeCount(); k++) {
						XmlNode xmlTmpNode = xmlSource.getChildNode(k);
						if (tmpId.equals(xmlTmpNode
								.getStringAttribute(attrId))) {
							xmlDelete = xmlTmpNode;
						}
					}

					if (xmlDelete != null)
						xmlSource.removeXmlNode(xmlDelete);
				}
			} else if (operationName.equals(OP_REPLACE)) {
				String id = xmlOperation.getStringAttribute(attrId);
				List<String> ids = StringUtil.split(id, ',');

				// Only the first listed id still present in the source receives the new children;
				// the other listed ids are removed, so the replaced run ends up in that one place.
				for (int j = 0; j < ids.size(); j++) {
					String tmpId = ids.get(j);

					XmlNode xmlReplace = xmlSource
							.getFirstXmlNodeByAttribute(attrId, tmpId);

					if (xmlReplace != null) {
						xmlReplace.reset();
						xmlReplace.appendAllChildNode(xmlOperation);

						for (int k = j + 1; k < ids.size(); k++) {
							tmpId = ids.get(k);

							XmlNode xmlDelete = xmlSource
									.getFirstXmlNodeByAttribute(attrId, tmpId);
							if (xmlDelete != null)
								xmlSource.removeXmlNode(xmlDelete);

						}
						xmlSource.clean();
						break;
					}
				}
			} else if (operationName.equals(OP_INSERT_BEFORE)) {

				for (int j = 0; j < xmlOperation.getChildNodeCount(); j++) {
					XmlNode xmlInsert = xmlOperation.getChildNode(j);
					xmlSource.insertXmlNode(insertBeforePos++, xmlInsert);
				}
			} else if (operationName.equals(OP_INSERT)) {
				int pos = findPosition(xmlSource, xmlOperation, attrId);

				// With no neighbour found, the children are inserted at the front.
				if (pos == -1)
					pos = 0;

				for (int j = 0; j < xmlOperation.getChildNodeCount(); j++) {
					XmlNode xmlInsert = xmlOperation.getChildNode(j);
					xmlSource.insertXmlNode(pos + j, xmlInsert);
				}

			} else if (operationName.equals(OP_APPEND)) {
				xmlSource.appendAllChildNode(xmlOperation);
			} else if (operationName.equals(OP_MOVE_START)
					|| operationName.equals(OP_MOVE)
					|| operationName.equals(OP_MOVE_END)) {
				String id = xmlOperation.getStringAttribute(attrId);

				XmlNode xmlMove = xmlSource.getFirstXmlNodeByAttribute(attrId,
						id);
				if (xmlMove != null) {
					// move-end removes the node and appends it again at the end; move-start moves
					// it to index 0, and move goes to whatever findPosition returns.
					if (operationName.equals(OP_MOVE_END)) {
						xmlSource.removeXmlNode(xmlMove);
						xmlSource.appendXmlNode(xmlMove);
					} else {
						int pos = 0;

						if (operationName.equals(OP_MOVE)) {
							pos = findPosition(xmlSource, xmlOperation, attrId);
						}

						xmlSource.moveXmlNode(pos, xmlMove);
					}
				}
			} else if (operationName.equals(OP_MODIFY)) {
				String id = xmlOperation.getStringAttribute(attrId);

				XmlNode xmlModify = xmlSource.getFirstXmlNodeByAttribute(attrId,
						id);
				if (xmlModify != null) {
					Iterator<Map.Entry<String, Object>> iterator = xmlOperation
							.getAttributes().entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, Object> e = iterator.next();
						// Copies every attribute of the operation, including the identity
						// attribute, whose value already matches.
						xmlModify.setAttribute(e.getKey(), e.getValue());
					}

					if (xmlOperation.hasChildNodes()) {
						// Nested operations are keyed by class, matching the deep pass in
						// getDelta.
						applyDelta(xmlModify, xmlOperation,ATTR_CLASS);
					}
				}
			}
		}
	}

	/**
	 * Returns the index for a child: one past the nearest preceding neighbour still present, else
	 * the index of a following neighbour, else -1. Example: position-before "a,b,c" with c missing
	 * and b at index 1 gives 2.
	 */
	private static int findPosition(XmlNode xmlSource, XmlNode xmlOperation,
			String attrId) {
		int result = -1;
		List<String> positionBeforeIds = StringUtil.split(
				xmlOperation.getStringAttribute(ATTR_POSITION_BEFORE), ',');

		for (int j = positionBeforeIds.size() - 1; j >= 0; j--) {
			String beforeId = positionBeforeIds.get(j);
			result = xmlSource.findXmlNodeByAttribute(attrId, beforeId);
			if (result != -1) {
				result++;
				break;
			}

		}

		if (result == -1) {
			List<String> positionAfterIds = StringUtil.split(
					xmlOperation.getStringAttribute(ATTR_POSITION_AFTER), ',');
			// The following list is also scanned from its end, so the farthest successor is tried
			// first, and the child goes in at that node's index, ahead of it.
			for (int j = positionAfterIds.size() - 1; j >= 0; j--) {
				String afterId = positionAfterIds.get(j);
				result = xmlSource.findXmlNodeByAttribute(attrId, afterId);
				if (result != -1)
					break;
			}
		}
		return result;
	}
}
