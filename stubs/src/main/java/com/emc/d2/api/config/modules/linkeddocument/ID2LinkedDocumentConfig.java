/* Stand-in for the D2 core library: a linked document configuration (d2_linked_document_config object): the
   documents that may be created linked to a document, one per row (parallel repeating create_config_name - the creation
   profile -, link_type, relation_name - the relation between them -, warning_message - "en:...¬fr:..." for locales -,
   is_required, is_silent - created without dialog). */
package com.emc.d2.api.config.modules.linkeddocument;

import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2LinkedDocumentConfig {
    String D2_LINKED_DOCUMENT_CONFIG = "d2_linked_document_config";
    String CREATE_CONFIG_NAME = "create_config_name";
    String LINK_TYPE = "link_type";
    String RELATION_NAME = "relation_name";
    String WARNING_MESSAGE = "warning_message";
    String IS_REQUIRED = "is_required";
    String IS_SILENT = "is_silent";

    String getObjectName() throws DfException;

    int getLinkedDocumentCount() throws DfException;

    String getCreateConfigName(int index) throws DfException;

    String getLinkType(int index) throws DfException;

    String getRelationName(int index) throws DfException;

    String getWarningMessage(int index, Locale locale) throws DfException;

    boolean isRequired(int index) throws DfException;

    boolean isSilent(int index) throws DfException;
}
