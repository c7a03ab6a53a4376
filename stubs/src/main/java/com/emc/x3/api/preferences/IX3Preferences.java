/* Stand-in for the X3 (D2 client) library: the X3 client preferences of a user: the spaces last opened (their XML),
   the download folders of each client machine (for checkout and for view) and the layout of the portal. */
package com.emc.x3.api.preferences;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface IX3Preferences {
    String X3_PREFERENCES = "x3_preferences";

    /** The XML of the spaces the user had open (a new list, empty when none). */
    List<String> getSpaces(IDfSession session) throws DfException;

    /** Replaces the spaces and saves the preferences at once; true when saved. */
    boolean saveSpaces(IDfSession session, List<String> spacesXmlContent) throws DfException;

    String getCheckoutDownloadLocationForMachine(IDfSession session, String machineName) throws DfException;

    String getViewDownloadLocationForMachine(IDfSession session, String machineName) throws DfException;

    void setCheckoutDownloadLocation(IDfSession session, String machineName, String location) throws DfException;

    void setViewDownloadLocation(IDfSession session, String machineName, String location) throws DfException;

    String getPortalRowHeight() throws DfException;

    void setPortalRowHeight(String height) throws DfException;

    String getPortalMenuPosition() throws DfException;

    void setPortalMenuPosition(String position) throws DfException;

    int getPortalMenuWidth() throws DfException;

    void setPortalMenuWidth(int width) throws DfException;

    /** Saves the changes (creates the preferences object on the first save). */
    void save() throws DfException;
}
