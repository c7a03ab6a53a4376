/*
 * Maps the ordinal of each TaxonomyFormat constant to a fixed case number, with CSV as 1, EXCEL as
 * 2 and XML as 3. A switch over that enum can then branch on these numbers instead of on ordinals.
 */
package com.emc.d2fs.dctm.web.services.taxonomy;

import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyExportProfile;

// Ordinal lookup table for switches over TaxonomyFormat.
class D2TaxonomyService$1 {

    /**
     * The array is sized by the enum's current number of constants. Entries that are never set
     * stay 0, and no case uses 0.
     */
    static final int[] $SwitchMap$com$emc$d2fs$dctm$api$services$taxonomy$profile$D2TaxonomyExportProfile$TaxonomyFormat = new int[D2TaxonomyExportProfile.TaxonomyFormat.values().length];

    static {
        // A NoSuchFieldError, raised when a constant is missing at run time, is ignored so that
        // the remaining entries still get filled.
        try {
            $SwitchMap$com$emc$d2fs$dctm$api$services$taxonomy$profile$D2TaxonomyExportProfile$TaxonomyFormat[D2TaxonomyExportProfile.TaxonomyFormat.CSV.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$emc$d2fs$dctm$api$services$taxonomy$profile$D2TaxonomyExportProfile$TaxonomyFormat[D2TaxonomyExportProfile.TaxonomyFormat.EXCEL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$emc$d2fs$dctm$api$services$taxonomy$profile$D2TaxonomyExportProfile$TaxonomyFormat[D2TaxonomyExportProfile.TaxonomyFormat.XML.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
