package com.emc.d2fs.dctm.api.services.workflow;

import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of a workflow launch (D2WorkflowProfile.getOperationEntries): its type tells which of its fields the
 * launch reads (D2WorkflowProfile.Type.getArgumentsToFill): the note (value), a performer (alias, value), the
 * performers of an alias (alias, values), the notification on start (condition), the launch or end date (date),
 * the attachments (objectIds).
 */
public class D2OperationEntry implements Serializable {

    private static final long serialVersionUID = -5135540410296370215L;

    protected D2WorkflowProfile.Type type = null;
    protected String value = null;
    protected String alias = null;
    protected ArrayList<String> values = null;
    protected boolean condition = false;
    protected Date date = null;
    protected List<ObjectId> objectIds = null;

    public D2OperationEntry() {
    }

    public D2OperationEntry(D2WorkflowProfile.Type type) {
        this.type = type;
    }

    /** NOTE: the note; PERFORMER: use D2OperationEntry(type, alias, value). */
    public D2OperationEntry(D2WorkflowProfile.Type type, String value) {
        this.type = type;
        this.value = value;
    }

    /** PERFORMER: the alias and its value (a user or group name). */
    public D2OperationEntry(D2WorkflowProfile.Type type, String alias, String value) {
        this.type = type;
        this.alias = alias;
        this.value = value;
    }

    /** PERFORMERS: the alias and its values. */
    public D2OperationEntry(D2WorkflowProfile.Type type, String alias, List<String> values) {
        this.type = type;
        this.alias = alias;
        setValues(values);
    }

    /** NOTIFY: whether the performers are notified when the workflow starts. */
    public D2OperationEntry(D2WorkflowProfile.Type type, boolean condition) {
        this.type = type;
        this.condition = condition;
    }

    /** LAUNCH, END: the date the workflow is launched or must end. */
    public D2OperationEntry(D2WorkflowProfile.Type type, Date date) {
        this.type = type;
        this.date = date;
    }

    /** ATTACHMENTS: the objects attached besides the document. */
    public D2OperationEntry(D2WorkflowProfile.Type type, List<ObjectId> objectIds, boolean attachments) {
        this.type = type;
        this.objectIds = objectIds;
    }

    public D2WorkflowProfile.Type getType() {
        return type;
    }

    public void setType(D2WorkflowProfile.Type type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public ArrayList<String> getValues() {
        if (values == null) {
            values = new ArrayList<String>();
        }
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values == null ? null : new ArrayList<String>(values);
    }

    public boolean isCondition() {
        return condition;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<ObjectId> getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(List<ObjectId> objectIds) {
        this.objectIds = objectIds;
    }

    @Override
    public String toString() {
        return "D2OperationEntry[type=" + type + ", alias=" + alias + ", value=" + value + ", values=" + values
                + ", condition=" + condition + ", date=" + date + ", objectIds=" + objectIds + "]";
    }
}
