/*
 * Shows a single note of a tracked workflow. The id parameter is a ¬-separated key made of the
 * workflow id, the note time in milliseconds and the note owner. The workflow is loaded by its id,
 * and its tracker's notes are scanned for the one whose rebuilt key equals the whole parameter.
 * That note's formatted date, owner and text are then passed as values to the dialog builder. When
 * the id parameter is missing or empty, no dialog is built and null is returned.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class D2WorkflowNoteDialog extends
        AbstractDialog implements ID2Dialog
{
        @Override
        public XmlNode buildDialog(
            final D2fsContext   context
            , final List<Attribute> inAttributes
          ) throws Exception
        {
                final ParameterParser parameterParser   =
                        context.getParameterParser()
                    ;
                // Stays null when the id parameter is missing or empty, and is returned that way.
                XmlNode result                = null;
                final String id                   =
                        parameterParser.getStringParameter(
                                "id"
                                , null
                                )
                    ;
                if (!StringUtil.isNullOrEmpty(id)) {
                    // Only the first part, the workflow id, is used for the lookup; the full
                    // string is kept for matching a note.
                    final List<String> ids =
                        StringUtil.split(
                            id
                            , "¬"
                            );
                    Map<String, String> valueMap = null;

                    if (!ids.isEmpty()) {
                        // The id is escaped before being placed inside the quoted qualification,
                        // so a quote in the parameter cannot end the string.
                        final String qualification = "dm_workflow where r_object_id='"
                                + DfUtil.escapeQuotedString(ids.get(0)) + "'";
                        final IDfWorkflow    workflow            =
                            (IDfWorkflow) context
                                .getSession()
                                .getObjectByQualification(qualification);

                        // A missing workflow, or a workflow without a tracker, leaves valueMap
                        // null, so the dialog is still built but without note values.
                        final ID2cWorkflowTracker tracker =
                            (workflow == null) ? null : D2cWorkflowTracker
                                .getTrackerForWorkflow(workflow);

                        if (tracker != null) {
                            final int                        iCount            =
                                    tracker.getTrackerNoteCount()
                                ;
                            final ID2cPreferences preferences              =
                                context.getPreferences();
                            for (int i=0;i<iCount;i++) {
                                final IDfTime noteDate              =
                                    tracker.getTrackerNoteDate(i)
                                    ;
                                final String  noteText              =
                                    tracker.getTrackerNoteText(i)
                                    ;
                                final String  noteBy                =
                                    tracker.getTrackerNoteOwner(i)
                                    ;
                                // Rebuilds the key in the same form as the id parameter. For
                                // example, workflow id W with a note at 1000 ms owned by owner1
                                // gives "W¬1000¬owner1".
                                final String  sID                   =
                                    workflow.getObjectId().getId() + "¬" +
                                    Long.toString(noteDate
                                        .getDate().getTime())
                                        + "¬" + noteBy
                                    ;
                                // The first matching note is used and the loop stops. If no note
                                // matches, valueMap stays null.
                                if (id.equals(sID)) {
                                    valueMap = new HashMap<String, String>(3);
                                    // The date is formatted with the D2 date format from the
                                    // user's preferences held by the context.
                                    valueMap.put(
                                            "date"
                                            , preferences.getD2DateFormat()
                                                .format(noteDate.getDate())
                                            );
                                    valueMap.put("user",noteBy);
                                    valueMap.put("note",noteText);
                                    break
                                        ;
                                }
                            }
                        }
                    }
                    // Uses the inherited overload that takes the context and the value map. It is
                    // reached whenever the id parameter is non-empty, even if no note was found.
                    result =
                        buildDialog(context, valueMap)
                        ;
                }
                return result;
        }
}
