/*
 * Reads and edits virtual documents over a repository session. getVDContent builds a query with
 * getDQL, runs it through D2Query, and rebuilds a nested Node tree from the flat rows using each
 * row's depth. The add, move, remove, rebind and insert methods share one sequence: load the
 * parent, check that it can be checked out, and, when the user holds version permission, reload it
 * through the admin session, cancel any checkout, grant write if needed and check it out again.
 * They then check it out through VDOperations, edit the virtual document, saveLock, restore the
 * saved lock and ACL values with DfObjectUtil.updateOracle, and write an audit entry. User
 * preferences carry the vdShowVersion and vdShowNumber display flags from one request to the next.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Class that manage service
 */
public class D2VDContentService extends D2fsAbstractService implements IVDContentService {

  /**
   * Request option name that handlePreferenceOptions maps onto the vdShowVersion preference; when
   * that preference is true, getVDContent also fetches r_version_label.
   */
  public static final String PARAM_SHOW_VD_VERSION = "vdShowVersion";
  /**
   * Request option name that handlePreferenceOptions maps onto the vdShowNumber preference.
   */
  public static final String PARAM_SHOW_VD_NUMBER = "vdShowNumber";
  /**
   * Resource bundle name that addVDChild uses to look up the error message for a component id
   * whose type tag is rejected.
   */
  public static final String ADD_VD_CHILD_BUNDLE = "strings.vd.AddVDChild.AddVDChild";


  /**
   * handle preference options.
   */
  private void handlePreferenceOptions(final ID2cPreferences p, final List<Attribute> options) throws Exception {
    // Copies the two display flags from the request options into the user preferences. bSave is
    // set only when a flag actually differs from the stored value, so calls that repeat the
    // current settings never call save. Boolean.parseBoolean treats any value other than a
    // case-insensitive "true" as false, so an option value of "yes" turns the flag off.
    boolean bSave = false;
    // A null or empty option list leaves the preferences untouched and skips the save.
    if ((options != null) && (options.size() >= 1)) {
      // we search if there a rendering options 'vdShowVersion'
      Attribute op = AttributeUtils.getAttributeFromList(options, PARAM_SHOW_VD_VERSION);
      boolean bVal;
      if (op != null) {
        bVal = Boolean.parseBoolean(op.getValue());
        if (bVal != p.isVdShowVersion()) {
          p.setVdShowVersion(bVal);
          bSave = true;
        }
      }
      // we search if there a rendering options 'vdShowNumber'
      op = AttributeUtils.getAttributeFromList(options, PARAM_SHOW_VD_NUMBER);
      boolean bVal1;
      if (op != null) {
        bVal1 = Boolean.parseBoolean(op.getValue());
        if (bVal1 != p.isVdShowNumber()) {
          p.setVdShowNumber(bVal1);
          bSave = true;
        }
      }

      if (bSave) {
        p.save();
      }
    }
  }

  /**
   * Returns the root Node of the component tree for ObejctId. An object with no links and a
   * non-null r_assembled_from_id is treated as an assembly. In that case the root node is built
   * from the assembled-from object and labelled "snapshot", while the query still descends the
   * assembly of the selected object. Every other object gets a "vd" root built from itself.
   */
  @InjectSession
  @Override
  public Node getVDContent(final Context c, final String ObejctId, final List<Attribute> options) throws Exception {
    Node result = null;

    D2fsContext context = (D2fsContext) c;
    IDfSession session = context.getSession();

    final ID2cPreferences preferences = context.getPreferences();

    // we check preference options
    handlePreferenceOptions(preferences, options);

    // Preferences are updated before the query and the column list are built, so flags sent with
    // this request already shape this response.
    final String dql = getDQL(context, ObejctId);

    final ContentBuilder cb = new ContentBuilder();

    final IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
    final D2Query d2Query = new D2Query(session);
    d2Query.setMapping(mapping);

    // Date format
    d2Query.setDateFormat(preferences.getD2DateFormat());

    // build the Col list that is required :
    final List listColNames = preferences.getColNames("vd");

    // and add R_VERSION_LABEL into it
    List tmpListColNames;
    // The version column is added to a new list, so listColNames keeps its original contents;
    // getItem below still receives listColNames without the version label.
    if (preferences.isVdShowVersion()) {
      tmpListColNames = new ArrayList(listColNames);
      tmpListColNames.add(DfDocbaseConstants.R_VERSION_LABEL);

    } else {
      tmpListColNames = listColNames;
    }
    final ID2Collection d2Col = d2Query.execute(dql, tmpListColNames, true);
    // Acts as a stack indexed by depth. Entry 0 is the root, and entry d holds the most recent
    // node seen at depth d, which is where later rows look up their parent.
    final List rootXmlItem = new ArrayList();

    int previousDepth = 0;

    // Create the root node
    IDfSysObject rootNode = (IDfSysObject) session.getObject(new DfId(ObejctId));

    // Both conditions must hold. A linked object, or an unlinked one with a null assembled-from
    // id, is rendered as itself.
    boolean isAssembly = ((rootNode.getLinkCount() == 0)
                          && !rootNode.getAssembledFromId().isNull());
    IDfSysObject object = null;
    if (isAssembly) {
      object = rootNode;
      // The root is swapped to the source document; object keeps the selected assembly object.
      rootNode = (IDfSysObject) session.getObject(rootNode.getAssembledFromId());
    }
    result = cb.getTreeNode(rootNode.getObjectId().toString(),
                            (isAssembly) ? "snapshot" : "vd", cb.getLock(rootNode),
                            IconUtils.getIcon(rootNode, true, null),
                            rootNode.getObjectName(),
                            cb.isImmutable(rootNode), false);

    // The root occupies index 0 of the depth stack before any row is read, so depth-1 rows find it
    // as their parent.
    rootXmlItem.add(result);
    // The property styles are read once and reused for every row's Item.
    final Map propertyStyles = cb.getPropertyStyles(context);
    // Rows arrive in descend order with a depth each. For depths 0,1,2,1: the depth-0 row is
    // merged into the root; the first depth-1 node is inserted at stack index 1 under the root;
    // the depth-2 node goes to index 2 under it; the second depth-1 node replaces index 1 and is
    // also attached under the root.
    while (d2Col.next()) {
      Node cNode = cb.getTreeNode(d2Col, true, null, null);

      Item item = cb.getItem(d2Col, listColNames, null, null, preferences, propertyStyles);

      int depth;
      // The single-object query selects no depth column, so its one row is treated as depth 0, the
      // selected object itself.
      if (d2Col.hasAttr("depth")) {
        depth = d2Col.getInt("depth");
      } else {
        depth = 0;
      }

      // Only descendants receive the item attributes on their own node; a depth-0 row carries the
      // root's data and is merged into result instead.
      if (depth != 0) {
        // add all attributes into the node
        cNode.getAttributes().addAll(item.getAttributes());
        cNode.getRenderingOptions().addAll(item.getRenderingOptions());
      }

      if (depth == 0) {
        // node has already been added
        // this node will be the first node, just after the root node

        // add all attributes into the root node
        result.getAttributes().addAll(item.getAttributes());
        result.getRenderingOptions().addAll(item.getRenderingOptions());

        // The root takes its version from the depth-0 row, which is the only place the root node
        // is filled from query data.
        result.setVersion(item.getVersion());

      } else if (depth > previousDepth) {
        // this node is a child of the previous node

        // search the parent node
        Node parentNode = (Node) rootXmlItem.get(previousDepth);

        // add this noeud into the node list
        rootXmlItem.add(depth, cNode);

        // A deeper row becomes the new top of the stack. The parent was read from index
        // previousDepth before this update, so each step down is expected to be one level.
        previousDepth = depth;

        // add this node under the parent node only at this time
        // because the node under this node may be already added
        // and this node is not created
        parentNode.getNodes().add(cNode);
        LOG.debug("NODE : " + cNode.getLabel() + " ADD under Node : "
                                     + parentNode.getLabel());
      } else {
        // depth > 0
        // depth <= previousDepth
        // this node should be added to an already created node
        // but not to the previous one
        Node parentNode = (Node) rootXmlItem.get(depth - 1);

        // add this node into the node list
        rootXmlItem.set(depth, cNode);

        // After moving back up, previousDepth drops to this row's depth, so the next deeper row
        // attaches under the node just stored at this index.
        previousDepth = depth;

        // add this node under the parent node
        parentNode.getNodes().add(cNode);
        LOG.debug("NODE : " + cNode.getLabel() + " ADD under Node : "
                                     + parentNode.getLabel());

      }
    }

    // result is the root node; every component hangs beneath it through getNodes.
    return result;
  }

  /**
   * Initialize the DQL query (the fetch to download vd structure)
   *
   * @param objectId
   *        the current object id
   * @return the the DQL fetch to download vd structure
   */
  public static String getDQL(D2fsContext context, final String objectId) throws DfException, D2fsException {
    // Chooses one of three queries by how the object is linked: descend the assembly, fetch the
    // single object, or descend the document restricted to CURRENT versions. All three select the
    // same fixed system columns plus associate_id, followed by the preference columns. When
    // context.getObject returns null, the result is an empty string.
    final StringBuilder sb = new StringBuilder(1024);
    final ID2cPreferences prefs = context.getPreferences();

    // attrs is appended directly after the fixed columns with no separator, so it must be empty or
    // begin with its own comma for the query to stay valid.
    final String attrs = prefs.getDQLColNamesWithoutRepeating("vd", IColTypes.LIST_DEFAULT_ATTRIBUTES);

    IDfSysObject o = (IDfSysObject) context.getObject(objectId);
    if (o != null) {
      // No links plus a set r_assembled_from_id is the same assembly test that getVDContent
      // applies to choose its root.
      if (o.getLinkCount() == 0) {
        // object selected is not in document
        if (!o.getAssembledFromId().isNull()) {
          // has r_assembled_from_id set
          // -> is an "assembly" object.
          sb.append("select ");
          sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");
          // parent and depth are the per-row values that getVDContent uses to rebuild the
          // hierarchy.
          sb.append(",parent as associate_id,depth");

          sb.append(attrs);

          // The selected object's id is quoted inside id(...), and descend returns every level of
          // the assembly, not just direct components.
          sb.append(" from dm_sysobject(all) in assembly id('").append(o.getObjectId()).append("') descend ");
        } else {
          // is a simple object (r_link_cnt=0)
          sb.append("select ");
          sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");
          // associate_id is the object's own id, and no depth is selected, so getVDContent folds
          // this row into the root.
          sb.append(",r_object_id as associate_id");
          sb.append(attrs);
          sb.append(" from dm_sysobject(all) where r_object_id = '");

          sb.append(o.getObjectId()).append("'");
        }
      } else {
        // object selected is in a document
        sb.append("select ");
        sb.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");
        sb.append(",parent as associate_id,depth");
        sb.append(attrs);
        sb.append(" from dm_sysobject(all) in document id('").append(o.getObjectId());
        // Only components whose version label includes CURRENT are returned, even if the parent
        // binds an older version.
        sb.append("') descend with any r_version_label = 'CURRENT'");
      }
    }
    return sb.toString();
  }

  /**
   * Adds each comma-separated id in idChild as a component of vdId. A childIdx of -1 appends after
   * the last child; a positive n inserts after child n (1-based); any other value passes null as
   * the sibling. Example: childIdx 2 with ids a,b puts a after getChild(1) and then b after
   * getChild(2), which is a, so the order is kept.
   */
  @InjectSession
  @Override
  public boolean addVDChild(Context c, String vdId, int childIdx, String idChild, List<Attribute> parameters) throws Exception {
    D2fsContext context = (D2fsContext) c;
    IDfSession session = context.getSession();
    // The user's name is read from the user session before any switch to the admin session; it is
    // used for the audit entries and for r_lock_owner and r_modifier.
    String sUserName = session.getLoginUserName();

    context.setParameterParser(parameters);

    IDfId parentId = new DfId(vdId);
    int childNumber = childIdx;
    Map attributes;

    IDfSysObject sysParent = (IDfSysObject) session.getObject(parentId);
    // check that Parent can be checked out
    VDOperations.checkCheckout(context, sysParent);

    // Only a permit exactly equal to version permission takes the admin path; a higher permit does
    // not.
    boolean isPermitVersion = (sysParent.getPermit() == IDfACL.DF_PERMIT_VERSION);
    // The lock and ACL values are saved here from the user's view of the object and are written
    // back after the save when isPermitVersion is true.
    String lockMachine = sysParent.getLockMachine();
    String aclDomain = sysParent.getACLDomain();
    String aclName = sysParent.getACLName();
    IDfTime lockDate = sysParent.getLockDate();
    if (isPermitVersion) {
      // From here on, sysParent is the admin session's copy, so the checkout, edit and save below
      // run under that session.
      sysParent = (IDfSysObject) context.getAdminSession().getObject(parentId);
      if (!sysParent.isCheckedOut()) {
        VDOperations.checkCheckoutConfig(context, sysParent);
      }
      sysParent.cancelCheckout();
      // getPermit on the admin copy reflects the admin login, so write access is granted to that
      // account, not to the end user.
      if (sysParent.getPermit() < IDfACL.DF_PERMIT_WRITE) {
        sysParent.grant(sysParent.getSession().getLoginUserName(),
                        IDfACL.DF_PERMIT_WRITE, null);
        sysParent.save();
      }
      VDOperations.checkoutWithDocBaseName(context, sysParent);
    }

    // Split each id, separator is ','
    List listIds = StringUtil.split(idChild, ',');
    IDfSysObject sysCmp;
    List listObjects = new ArrayList();

    // Every id is loaded and checked before VDOperations.checkout below, so a bad type tag or a
    // cycle aborts before the parent is converted or edited.
    for (int i = 0; i < listIds.size(); i++) {
      // check that current element dmSysObject
      IDfId currentId = new DfId((String) listIds.get(i));
      // only ids with type tag 9 or 8 are accepted as components
      if ((currentId.getTypePart() == 9)
              || (currentId.getTypePart() == 8)) {
        sysCmp = (IDfSysObject) session.getObject(currentId);
        listObjects.add(sysCmp);
        // A component for which D2VDUtil.isCyclicRedundancy reports a cycle with the parent fails
        // the whole call with the cannotAddComponantCyclicRedundancy key.
        if (D2VDUtil.isCyclicRedundancy(sysParent, sysCmp)) {
          D2fsExceptionManager.throwD2FailureException(context,
                                                       "cannotAddComponantCyclicRedundancy",
                                                       new String[0]);
        }
      } else {
        MultiResourceBundle rb = context.getResourceBundle(ADD_VD_CHILD_BUNDLE, context.getSessionLocale());
        throw new D2fsException(rb.getString("notDmDocumentExceptionMessage"));
      }
    }

    VDOperations.checkout(context, sysParent);

    // Convert Parent to VD object
    D2VDUtil.convertToVD(sysParent, true);

    // The virtual document is opened on the CURRENT version, and the new nodes are attached to its
    // root.
    IDfVirtualDocument vDoc = sysParent
                                      .asVirtualDocument(DfDocbaseConstants.CURRENT,
                                                         false);
    IDfVirtualDocumentNode root = vDoc.getRootNode();

    // Add idChild
    for (int i = 0; i < listIds.size(); i++) {
      // get component
      sysCmp = (IDfSysObject) listObjects.get(i);
      // add component in VD object at position childIdx
      IDfVirtualDocumentNode node = null;
      if (childNumber == -1) {
        // The last child is re-read on each iteration, so with -1 every new component lands after
        // the previous one; an empty root gives pos -1 and a null sibling.
        int pos = root.getChildCount() - 1;
        if (pos != -1) {
          node = root.getChild(pos);
        }
      } else if (childNumber > 0) {
        // The offset i accounts for components already inserted in this loop, keeping them
        // contiguous after child childNumber.
        node = root.getChild(childNumber + i - 1);
      }

      // The component is added by chronicle id with a null binding.
      vDoc.addNode(root, node, sysCmp.getChronicleId(), null, false, false);

      // One audit entry is written for each added component, carrying the component's object name.
      D2AuditConfig.apply(sysParent, "d2_vd_add_component", sUserName, sysCmp.getObjectName(), null, null, null, null);
    }
    try {
      // On a failed save, the checkout is cancelled and the DfException message is raised as a D2
      // failure, so no lock is left behind.
      sysParent.saveLock();
    } catch (DfException e) {
      sysParent.cancelCheckout();

      D2fsExceptionManager.throwD2FailureException(context, e.getMessage(),
                                                   null);
    }

    if (isPermitVersion) {
      attributes = new HashMap();

      // An empty saved lock machine is replaced with the docbase name before it is written back.
      if (lockMachine.length() == 0) {
        lockMachine = session.getDocbaseName();
      }

      attributes.put("r_lock_machine", lockMachine);

      if ((lockDate != null) && !lockDate.isNullDate()) {
        attributes.put("r_lock_date", lockDate);
      }

      attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
      attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
      attributes.put(DfDocbaseConstants.R_LOCK_OWNER, sUserName);
      attributes.put("r_modifier", sUserName);

      // Writes the saved ACL and lock values back, with the end user as lock owner and modifier,
      // so the object no longer shows the admin session's changes.
      DfObjectUtil.updateOracle(sysParent, attributes);
    }

    return true;
  }

  /**
   * Moves the child at moveNum under srcParentId to toNum under tgtParentId. Both numbers may be
   * dotted paths, and only the last segment is used, counted from 1. A toNum of 0 passes null as
   * the drop sibling. When both parents have the same id, the child is reordered inside one
   * document; otherwise it is removed from the source and added to the target with its binding.
   */
  @InjectSession
  @Override
  public boolean moveVDChild(Context c, String srcParentId, String tgtParentId, String moveId, String moveNum, String toNum, List<Attribute> parameters) throws Exception {
    D2fsContext context = (D2fsContext) c;
    context.setParameterParser(parameters);
    // The target id is exposed as the "id" parameter for the VDOperations calls that read it from
    // the context.
    if (tgtParentId != null) {
      context.getParameterParser().setParameter("id", tgtParentId);
    }

    LOG.info(" - srcParentId=" + srcParentId + ", tgtparentId=" + tgtParentId + ", moveId=" + moveId + ", moveNum=" + moveNum + ", toNum=" + toNum);

    IDfSession session = context.getSession();
    String sUserName = session.getLoginUserName();
    Map attributes;

    String numberChildMoved = moveNum;
    IDfId parentChildMovedId = new DfId(srcParentId);
    String numberChildUp = toNum;
    IDfId parentChildUpId = new DfId(tgtParentId);

    IDfSysObject sysObjectParentMoved = (IDfSysObject) session.getObject(parentChildMovedId);
    IDfSysObject sysObjectParentUp = null;
    // sysObjectParentUp stays null when both ids are equal, which later selects the
    // single-document reorder branch.
    if (!parentChildMovedId.equals(parentChildUpId)) {
      sysObjectParentUp = (IDfSysObject) session.getObject(parentChildUpId);
    }

    // check that Parent can be checked out
    VDOperations.checkCheckout(context, sysObjectParentMoved);

    boolean isPermitVersionMoved = sysObjectParentMoved.getPermit() == IDfACL.DF_PERMIT_VERSION;
    String lockMachineMoved = sysObjectParentMoved.getLockMachine();
    String aclDomainMoved = sysObjectParentMoved.getACLDomain();
    String aclNameMoved = sysObjectParentMoved.getACLName();
    IDfTime lockDateMoved = sysObjectParentMoved.getLockDate();
    if (isPermitVersionMoved) {
      sysObjectParentMoved = (IDfSysObject) context.getAdminSession().getObject(parentChildMovedId);
      if (!sysObjectParentMoved.isCheckedOut()) {
        VDOperations.checkCheckoutConfig(context,
                                         sysObjectParentMoved);
      }
      sysObjectParentMoved.cancelCheckout();
      if (sysObjectParentMoved.getPermit() < IDfACL.DF_PERMIT_WRITE) {
        sysObjectParentMoved.grant(sysObjectParentMoved.getSession().getLoginUserName(),
                                   IDfACL.DF_PERMIT_WRITE, null);
        sysObjectParentMoved.save();
      }
      VDOperations.checkoutWithDocBaseName(context, sysObjectParentMoved);
    }

    // The source parent is always checked out and converted before the target is examined, so a
    // failure on the target leaves the source checked out.
    VDOperations.checkout(context, sysObjectParentMoved);

    // Convert Parent to VD object
    D2VDUtil.convertToVD(sysObjectParentMoved, true);

    // These defaults hold when there is no separate target, so the later target restore block is
    // skipped.
    boolean isPermitVersionUp = false;
    String lockMachineUp = null;
    String aclDomainUp = null;
    String aclNameUp = null;
    IDfTime lockDateUp = null;
    if (sysObjectParentUp != null) {
      // check that Parent can be checked out
      VDOperations.checkCheckout(context, sysObjectParentUp);

      isPermitVersionUp = sysObjectParentUp.getPermit() == IDfACL.DF_PERMIT_VERSION;
      lockMachineUp = sysObjectParentUp.getLockMachine();
      aclDomainUp = sysObjectParentUp.getACLDomain();
      aclNameUp = sysObjectParentUp.getACLName();
      lockDateUp = sysObjectParentUp.getLockDate();

      if (isPermitVersionUp) {
        sysObjectParentUp = (IDfSysObject) context.getAdminSession().getObject(parentChildUpId);
        if (!sysObjectParentUp.isCheckedOut()) {
          VDOperations.checkCheckoutConfig(context,
                                           sysObjectParentUp);
        }
        sysObjectParentUp.cancelCheckout();
        if (sysObjectParentUp.getPermit() < IDfACL.DF_PERMIT_WRITE) {
          sysObjectParentUp.grant(sysObjectParentUp.getSession().getLoginUserName(),
                                  IDfACL.DF_PERMIT_WRITE, null);
          sysObjectParentUp.save();

          VDOperations.checkoutWithDocBaseName(context, sysObjectParentUp);
        }
      }

      VDOperations.checkout(context, sysObjectParentUp);

      // Convert Parent to VD object
      D2VDUtil.convertToVD(sysObjectParentUp, true);
    }

    IDfVirtualDocument vDocMoved = sysObjectParentMoved
                                               .asVirtualDocument(DfDocbaseConstants.CURRENT,
                                                                  false);
    IDfVirtualDocumentNode nodeParentMoved = vDocMoved.getRootNode();
    IDfVirtualDocument vDocUp = null;
    IDfVirtualDocumentNode nodeParentUp = null;
    if (sysObjectParentUp != null) {
      vDocUp = sysObjectParentUp.asVirtualDocument(DfDocbaseConstants.CURRENT,
                                                   false);
      nodeParentUp = vDocUp.getRootNode();
    }

    // Get selected child node
    IDfVirtualDocumentNode node;
    // Example: moveNum "2.4" becomes "4", which selects getChild(3); a non-numeric segment makes
    // parseInt throw.
    int pos = numberChildMoved.lastIndexOf('.');
    if (pos > -1) {
      numberChildMoved = numberChildMoved.substring(pos + 1);
    }
    node = nodeParentMoved.getChild(Integer.parseInt(numberChildMoved) - 1);

    String movedObjectName = node.getSelectedObject().getObjectName();
    // The name, chronicle id and binding are captured before removeNode, because the node is
    // needed again for the audit entry and for re-adding it.
    IDfId movedObjectChronId = node.getChronId();

    // Draggable zone
    IDfVirtualDocumentNode dropRootNode = null;
    pos = numberChildUp.lastIndexOf('.');
    if (pos > -1) {
      numberChildUp = numberChildUp.substring(pos + 1);
    }
    // pos is reused for the drop position; a value of n selects child n-1 as the sibling to insert
    // after.
    pos = Integer.parseInt(numberChildUp);

    if (nodeParentUp != null) {
      if (pos != 0) {
        dropRootNode = nodeParentUp.getChild(pos - 1);
      }
    } else {
      if (pos != 0) {
        dropRootNode = nodeParentMoved.getChild(pos - 1);
      }
    }

    // In a two-document move, the source removal is saved and its lock values are restored before
    // the target is touched; a later failure on the target does not undo that removal.
    if ((vDocUp != null) && (sysObjectParentUp != null)) {
      // MOVE
      String binding = node.getBinding();
      vDocMoved.removeNode(node);
      try {
        sysObjectParentMoved.saveLock();
      } catch (DfException e) {
        sysObjectParentMoved.cancelCheckout();

        D2fsExceptionManager.throwD2FailureException(context,
                                                     e.getMessage(), null);
      }
      if (isPermitVersionMoved) {
        attributes = new HashMap();

        if (lockMachineMoved.length() == 0) {
          lockMachineMoved = session.getDocbaseName();
        }

        attributes.put("r_lock_machine", lockMachineMoved);

        if ((lockDateMoved != null) && !lockDateMoved.isNullDate()) {
          attributes.put("r_lock_date", lockDateMoved);
        }

        attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomainMoved);
        attributes.put(DfDocbaseConstants.ACL_NAME, aclNameMoved);
        attributes.put(DfDocbaseConstants.R_LOCK_OWNER, sUserName);
        attributes.put("r_modifier", sUserName);

        DfObjectUtil.updateOracle(sysObjectParentMoved, attributes);
      }

      // The original binding is kept, so the moved component points at the same version label in
      // its new parent.
      vDocUp.addNode(nodeParentUp, dropRootNode, movedObjectChronId, binding, false,
                     false);
      try {
        sysObjectParentUp.saveLock();
      } catch (DfException e) {
        sysObjectParentUp.cancelCheckout();

        D2fsExceptionManager.throwD2FailureException(context,
                                                     e.getMessage(), null);
      }
      if (isPermitVersionUp) {
        attributes = new HashMap();

        // For the target, an empty lock machine is left out rather than replaced by the docbase
        // name.
        if ((lockMachineUp != null) && (lockMachineUp.length() != 0)) {
          attributes.put("r_lock_machine", lockMachineUp);
        }

        if ((lockDateUp != null) && !lockDateUp.isNullDate()) {
          attributes.put("r_lock_date", lockDateUp);
        }

        attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomainUp);
        attributes.put(DfDocbaseConstants.ACL_NAME, aclNameUp);
        attributes.put(DfDocbaseConstants.R_LOCK_OWNER, sUserName);
        attributes.put("r_modifier", sUserName);

        DfObjectUtil.updateOracle(sysObjectParentUp, attributes);
      }

    } else {
      // Example: moveNum "1", toNum "3": node is getChild(0) and the drop sibling is getChild(2).
      // The copy is inserted after that sibling, and the original is then removed, so the
      // component ends at index 2.
      vDocMoved.addNode(nodeParentMoved, dropRootNode, movedObjectChronId,
                        node.getBinding(), false, false);
      vDocMoved.removeNode(node);
      try {
        sysObjectParentMoved.saveLock();
      } catch (DfException e) {
        sysObjectParentMoved.cancelCheckout();

        D2fsExceptionManager.throwD2FailureException(context,
                                                     e.getMessage(), null);
      }
      if (isPermitVersionMoved) {
        attributes = new HashMap();
        if (lockMachineMoved.length() == 0) {
          lockMachineMoved = session.getDocbaseName();
        }

        attributes.put("r_lock_machine", lockMachineMoved);

        if ((lockDateMoved != null) && !lockDateMoved.isNullDate()) {
          attributes.put("r_lock_date", lockDateMoved);
        }

        attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomainMoved);
        attributes.put(DfDocbaseConstants.ACL_NAME, aclNameMoved);
        attributes.put(DfDocbaseConstants.R_LOCK_OWNER, sUserName);
        attributes.put("r_modifier", sUserName);

        DfObjectUtil.updateOracle(sysObjectParentMoved, attributes);
      }
    }

    // A reorder writes one move entry; a two-document move writes a remove entry on the source and
    // an add entry on the target.
    if (sysObjectParentUp == null) {
      D2AuditConfig.apply(sysObjectParentMoved, "d2_vd_move_component",
                          sUserName, movedObjectName, null, null, null, null);
    } else {
      D2AuditConfig.apply(sysObjectParentMoved, "d2_vd_remove_component",
                          sUserName, movedObjectName, null, null, null, null);
      D2AuditConfig.apply(sysObjectParentUp, "d2_vd_add_component", sUserName,
                          movedObjectName, null, null, null, null);
    }

    return true;
  }

  /**
   * Removes the child at childIdx under parentId. Unlike moveVDChild and
   * setVDChildBindingVersions, the index here is 0-based and passed straight to getChild;
   * insertInheritedComponent relies on this when it passes its loop index.
   */
  @InjectSession
  @Override
  public boolean removeVDChild(Context c, String parentId, int childIdx, List<Attribute> parameters) throws Exception {
    D2fsContext context = (D2fsContext) c;
    context.setParameterParser(parameters);
    IDfSession session = context.getSession();

    String sUserName = session.getLoginUserName();

    IDfId vdId = new DfId(parentId);

    IDfSysObject sysObject = (IDfSysObject) session.getObject(vdId);

    // check that Parent can be checked out
    VDOperations.checkCheckout(context, sysObject);

    IDfVirtualDocument vDoc;
    IDfVirtualDocumentNode rootNode;
    // Here any permit at or above version permission takes the admin path, not only an exact
    // match.
    boolean isPermitVersion = sysObject.getPermit() >= IDfACL.DF_PERMIT_VERSION;
    String lockMachine = sysObject.getLockMachine();
    String aclDomain = sysObject.getACLDomain();
    String aclName = sysObject.getACLName();
    IDfTime lockDate = sysObject.getLockDate();
    if (isPermitVersion) {
      sysObject = (IDfSysObject) context.getAdminSession().getObject(vdId);
      if (!sysObject.isCheckedOut()) {
        VDOperations.checkCheckoutConfig(context, sysObject);
      }
      sysObject.cancelCheckout();
      if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
        sysObject.grant(sysObject.getSession().getLoginUserName(),
                        IDfACL.DF_PERMIT_WRITE, null);
        sysObject.save();
      }

      VDOperations.checkoutWithDocBaseName(context, sysObject);
    }

    // If VDOperations.checkout fails, the checkout is cancelled and the original exception is
    // rethrown unchanged.
    try {
      VDOperations.checkout(context, sysObject);
    } catch (Exception e) {
      sysObject.cancelCheckout();

      throw e;
    }

    vDoc = sysObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
    rootNode = vDoc.getRootNode();

    IDfVirtualDocumentNode node = rootNode.getChild(childIdx);

    // The name is read before removeNode, because it is needed for the audit entry afterwards.
    String nodeObjectName = node.getSelectedObject().getObjectName();

    vDoc.removeNode(node);

    IDfVersionPolicy verPolicy = sysObject.getVersionPolicy();
    // saveLock runs only when verPolicy.canVersion(2) returns true; otherwise this method makes no
    // saveLock call after the removal.
    if (verPolicy.canVersion(2)) {
      try {
        sysObject.saveLock();
      } catch (DfException e) {
        sysObject.cancelCheckout();

        D2fsExceptionManager
                            .throwD2FailureException(context, e.getMessage(), null);
      }
    }

    // The restore runs whenever isPermitVersion is true, whether or not the saveLock above ran.
    if (isPermitVersion) {
      Map attributes = new HashMap();

      if (lockMachine.length() == 0) {
        lockMachine = session.getDocbaseName();
      }

      attributes.put("r_lock_machine", lockMachine);

      if ((lockDate != null) && !lockDate.isNullDate()) {
        attributes.put("r_lock_date", lockDate);
      }

      attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
      attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
      attributes.put(DfDocbaseConstants.R_LOCK_OWNER, sUserName);
      attributes.put("r_modifier", sUserName);

      DfObjectUtil.updateOracle(sysObject, attributes);
    }

    D2AuditConfig.apply(sysObject, "d2_vd_remove_component", sUserName,
                        nodeObjectName, null, null, null, null);

    return true;
  }

  /**
   * Sets the version label binding of one child of parentId. childId is a 1-based position that
   * may be given as a dotted path. After the save, an audit entry records the object name and the
   * label.
   */
  @InjectSession
  @Override
  public boolean setVDChildBindingVersions(Context c, String parentId, String childId, String versionLabel, List<Attribute> parameters) throws Exception {
    D2fsContext context = (D2fsContext) c;
    context.setParameterParser(parameters);
    LOG.info(" - parentId=" + parentId + ", childId=" + childId + ", versionLabel=" + versionLabel);

    IDfSession session = context.getSession();
    String sUserName = session.getLoginUserName();

    IDfId parentVdId = new DfId(parentId);

    IDfSysObject sysObject = (IDfSysObject) session.getObject(parentVdId);

    // check that Parent can be checked out
    VDOperations.checkCheckout(context, sysObject);

    IDfVirtualDocument vDoc;
    IDfVirtualDocumentNode rootNode;
    IDfVirtualDocumentNode node;
    boolean isPermitVersion = sysObject.getPermit() == IDfACL.DF_PERMIT_VERSION;
    String lockMachine = sysObject.getLockMachine();
    String aclDomain = sysObject.getACLDomain();
    String aclName = sysObject.getACLName();
    IDfTime lockDate = sysObject.getLockDate();
    if (isPermitVersion) {
      sysObject = (IDfSysObject) context.getAdminSession().getObject(parentVdId);
      if (!sysObject.isCheckedOut()) {
        VDOperations.checkCheckoutConfig(context, sysObject);
      }
      sysObject.cancelCheckout();
      if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
        sysObject.grant(sysObject.getSession().getLoginUserName(),
                        IDfACL.DF_PERMIT_WRITE, null);
        sysObject.save();
      }
      // This path checks the object out directly, not through checkoutWithDocBaseName as
      // addVDChild and removeVDChild do.
      sysObject.checkout();
    }

    // An unauthorized checkout is reported with the unauthorizedVdParentCheckout key; other
    // checkout errors propagate as thrown.
    try {
      VDOperations.checkout(context, sysObject);
    } catch (D2UnauhorizedCheckoutException e) {
      D2fsExceptionManager.throwD2FailureException(context, "unauthorizedVdParentCheckout", null);
    }

    vDoc = sysObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
    rootNode = vDoc.getRootNode();

    int pos = childId.lastIndexOf('.');
    // Only a dot after the first character is stripped: "1.2" becomes "2" and selects getChild(1),
    // while ".2" is parsed whole and makes parseInt throw.
    if (pos > 0) {
      childId = childId.substring(pos + 1);
    }

    node = rootNode.getChild(Integer.parseInt(childId) - 1);
    String nodeObjectName = node.getSelectedObject().getObjectName();

    // The new label replaces the node's binding in place; nothing is removed or re-added.
    node.setBinding(versionLabel);

    try {
      sysObject.saveLock();
    } catch (DfException e) {
      sysObject.cancelCheckout();

      D2fsExceptionManager
                          .throwD2FailureException(context, e.getMessage(), null);
    }

    if (isPermitVersion) {
      Map attributes = new HashMap();

      // An empty saved lock machine is left out here rather than replaced by the docbase name.
      if (lockMachine.length() != 0) {
        attributes.put("r_lock_machine", lockMachine);
      }

      if ((lockDate != null) && !lockDate.isNullDate()) {
        attributes.put("r_lock_date", lockDate);
      }

      attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
      attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
      attributes.put(DfDocbaseConstants.R_LOCK_OWNER, sUserName);
      attributes.put("r_modifier", sUserName);

      DfObjectUtil.updateOracle(sysObject, attributes);
    }

    D2AuditConfig.apply(sysObject, "d2_vd_binding_component", sUserName,
                        nodeObjectName, versionLabel, null, null, null);

    return true;
  }

  /**
   * Inserts inheritedComponentId into srcVdId by applying a VD template: the named one, or the
   * first template configured for the component. Returns the created element ids, each followed by
   * ';', for example "id1;id2;", or an empty string when none are created.
   */
  @InjectSession
  @Override
  public String insertInheritedComponent(Context c, String srcVdId, String vdTemplateName, String inheritedComponentId, boolean overrideExistingComponent, List<Attribute> parameters) throws Exception {
    D2fsContext context = (D2fsContext) c;
    IDfSession session = context.getSession();
    context.setParameterParser(parameters);

    IDfId srcId = new DfId(srcVdId);
    IDfSysObject sysObject = (IDfSysObject) session.getObject(srcId);
    boolean isPermitVersion = false;
    boolean haveToCheckout = true;
    String userName = session.getLoginUserName();
    // The lock and ACL values are read before any removal or checkout, and are restored only when
    // the admin path below is taken.
    String lockMachine = sysObject.getLockMachine();
    String aclDomain = sysObject.getACLDomain();
    String aclName = sysObject.getACLName();
    IDfTime lockDate = sysObject.getLockDate();
    IDfId inheritedId = new DfId(inheritedComponentId);
    IDfSysObject inheritedSysObject = (IDfSysObject) session.getObject(inheritedId);
    String inheritedObjectName = inheritedSysObject.getObjectName();

    // compute new childIdx. By default, inherited child is added at the end of
    // logical childs list.
    List children = D2VDTemplateConfig.getVDChildren(sysObject);
    // By default the position is the index of the last logical child: with three children, iPos is
    // 2 when it is passed to templateConfig.apply.
    int iPos = children.size() - 1;

    // With override set, the first child whose object name equals the component's name is removed
    // through removeVDChild, using the 0-based index i. That call performs its own checkout, save,
    // lock restore and audit, so the checkout below is skipped and iPos drops by one.
    if (overrideExistingComponent) {

      // check existing vd childs to find if an object has the same name
      // than the object to insert. In this case, remove the existing component
      // so, don't have to checkout father to replace the existing component.
      for (int i = 0; i < children.size(); i++) {
        IDfSysObject child = (IDfSysObject) children.get(i);
        String objectName = child.getObjectName();
        if (inheritedObjectName.equals(objectName)) {
          // revertToContext supplies the context to removeVDChild, which takes a Context and casts
          // it back to D2fsContext.
          removeVDChild(context.revertToContext(), sysObject.getObjectId().getId(),
                        i, parameters);
          haveToCheckout = false;
          iPos--;
          break;
        }
      }
    }

    // Only when nothing was removed is the parent checked out here; with the admin path it is
    // checked out directly before VDOperations.checkout.
    if (haveToCheckout) {
      // Father is checkout to receive the new component
      isPermitVersion = sysObject.getPermit() == IDfACL.DF_PERMIT_VERSION;
      if (isPermitVersion) {
        sysObject = (IDfSysObject) context.getAdminSession().getObject(srcId);
        if (!sysObject.isCheckedOut()) {
          VDOperations.checkCheckoutConfig(context, sysObject);
        }
        sysObject.cancelCheckout();
        if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
          sysObject.grant(sysObject.getSession().getLoginUserName(),
                          IDfACL.DF_PERMIT_WRITE, null);
          sysObject.save();
        }
        sysObject.checkout();
      }

      VDOperations.checkout(context, sysObject);
    }

    ID2VDTemplateConfig templateConfig = null;
    // A null vdTemplateName selects the first template returned by getInstancesForObject for the
    // inherited object.
    if (vdTemplateName != null) {
      templateConfig = D2VDTemplateConfig.getInstanceByName(context.getSession(), vdTemplateName);
    } else {
      templateConfig = D2VDTemplateConfig.getInstancesForObject(inheritedSysObject)
              .get(0);
    }
    // The template is applied to a list holding just the inherited object.
    List templateList = new ArrayList();
    templateList.add(inheritedSysObject);

    List createdElementIds = templateConfig.apply(sysObject, templateList,
                                                  iPos, false);

    // Apply Audit record.
    D2AuditConfig.apply(sysObject, "d2_add_inherited_component",
                        inheritedSysObject.getObjectName(),
                        templateConfig.getObjectName(), null, null, null);

    // isPermitVersion is set only inside the checkout branch, so after an override removal it
    // stays false and this restore is skipped.
    if (isPermitVersion) {
      Map attributes = new HashMap();

      if (lockMachine.length() != 0) {
        attributes.put("r_lock_machine", lockMachine);
      }

      if ((lockDate != null) && !lockDate.isNullDate()) {
        attributes.put("r_lock_date", lockDate);
      }

      attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
      attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
      attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
      attributes.put("r_modifier", userName);

      DfObjectUtil.updateOracle(sysObject, attributes);
    }

    StringBuilder ret = new StringBuilder();
    ret.append("");
    // A null or empty result from apply yields an empty string.
    if ((createdElementIds != null) && !createdElementIds.isEmpty()) {
      ListIterator it = createdElementIds.listIterator();
      while (it.hasNext()) {
        IDfId id = (IDfId) it.next();
        ret.append(id.getId()).append(";");
      }
    }

    return ret.toString();
  }

}
