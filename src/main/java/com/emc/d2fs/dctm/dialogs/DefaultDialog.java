/*
 * Concrete dialog that uses the inherited building and success behaviour unchanged.
 */
package com.emc.d2fs.dctm.dialogs;

public class DefaultDialog extends AbstractDialog implements ID2Dialog {

}
