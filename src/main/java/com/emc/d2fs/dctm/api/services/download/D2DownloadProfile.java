/*
 * Describes a D2 download request: the content profile to use, the action the download serves and
 * an optional link-context object id, each stored through the inherited setBean/getBean pair. The
 * nested DownloadAction enum maps each action to its d2_ wire string and back.
 */
package com.emc.d2fs.dctm.api.services.download;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.profiles.ContentProfile;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DownloadProfile", namespace = "http://download.services.api.dctm.d2fs.emc.com/")
public class D2DownloadProfile extends D2ServiceProfile {

	private static final long serialVersionUID = -3055490133222024426L;

	public enum DownloadAction {
		VIEW("d2_view"), EDIT("d2_edit"), PRINT("d2_print"), EXPORT("d2_export"), PRINT_FOR("d2_print_for"), VIEW_INLINE("d2_view_inline");
		private final String m_value;
		DownloadAction(String value) {
			this.m_value = value;
		}
		
		/**
		 * Does a linear, case-sensitive scan of the wire strings. Any value with no match,
		 * including null, falls back to VIEW. For example, "d2_print_for" gives PRINT_FOR, but
		 * "D2_EDIT" gives VIEW.
		 */
		public static DownloadAction getDownloadAction(String value) {
			DownloadAction[] values = DownloadAction.values();
			for (int i = 0; i < values.length; i++) {
				DownloadAction da = values[i];
				if (da.m_value.equals(value)) {
					return da;
				}
			}
			return VIEW;
		}
		
		/**
		 * Returns the wire string, so getDownloadAction(a.toString()) returns a itself.
		 */
		public String toString() {
			return this.m_value.toString();
		}
	}

	public D2DownloadProfile() {
	}

	public void setContentProfile(ContentProfile oContentProfile) {
		setBean(oContentProfile);
	}

	public ContentProfile getContentProfile() {
		return (ContentProfile) getBean(null);
	}

	public void setAction(DownloadAction oAction) {
		setBean(oAction);
	}

	public DownloadAction getAction() {
		// Passes VIEW to getBean as its fallback argument, unlike the other getters, which pass
		// null.
		return getBean(DownloadAction.VIEW);
	}

	public void setD2linkContextId(ObjectId d2linkContextId) {
		setBean(d2linkContextId);
	}

	public ObjectId getD2linkContextId() {
		return (ObjectId) getBean((Object) null);
	}
}
