/* Stand-in for the D2 core library: a distribution configuration (d2_distribution_config object): a kind of
   distribution of documents to recipients who accept or reject them. target_attribut names the field of the
   distribution dialog holding the recipients (users or groups); property_page the dialog (d2_property_config); the
   sign-off an answer asks for: accept_ / reject_ signoff_required, signoff_intention_required,
   signoff_intention_dictionary. */
package com.emc.d2.api.config.modules.distribution;

import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2DistributionConfig {
    String D2_DISTRIBUTION_CONFIG = "d2_distribution_config";
    String TARGET_ATTRIBUT = "target_attribut";
    String PROPERTY_PAGE = "property_page";
    /** The recipients field when the configuration names none. */
    String DEFAULT_TARGET_ATTRIBUT = "recipients";

    String getObjectName() throws DfException;

    /** The label of the configuration for the locale; "" when it has none. */
    String getLabelValue(Locale locale) throws DfException;

    /** The name of the field holding the recipients (recipients when not configured). */
    String getTargetAttribut() throws DfException;

    /** The name of the property page of the distribution dialog ("" when none). */
    String getPropertyPage() throws DfException;
}
