/*
 * Declares X3 configuration calls. They cover the spaces, skins and widgets available under a
 * Context, per-machine download locations for view and checkout, and portal layout settings. Most
 * layout values have a getter and setter pair: menu width travels as an int and the others as
 * Strings. getDefaultOfflineSkin is the only method without a Context.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.x3_skin.X3Skin;
import com.emc.d2fs.models.x3_space.X3Space;
import com.emc.d2fs.models.x3_widget.X3Widget;

import java.util.List;

public interface IX3ConfigService extends ID2fsService {
    X3Skin getDefaultOfflineSkin() throws Exception;

    List<X3Space> getAvailableSpaces(Context context) throws Exception;

    String fetchSpaceXmlContent(Context context, String spaceId) throws Exception;

    /**
     * Returns strings, and saveUserLastSpaces takes a list of spaceIds, so both calls exchange the
     * same kind of list.
     */
    List<String> getUserLastSpaces(Context context) throws Exception;

    boolean saveUserLastSpaces(Context context, List<String> spaceIds) throws Exception;

    List<X3Skin> getAvailableSkins(Context context) throws Exception;

    X3Skin getSkin(Context context, String name) throws Exception;

    List<X3Widget> getAvailableWidgets(Context context) throws Exception;

    String resolveExternalWidgetUrl(Context context, String docbase, String directory, String url) throws Exception;

    /**
     * Download locations are keyed by a machine string and kept separately for view and checkout.
     * The setters put Location before View or Checkout in their names, while the getters put it
     * after.
     */
    String getDownloadViewLocationForMachine(Context context, String machine) throws Exception;

    String getDownloadCheckoutLocationForMachine(Context context, String machine) throws Exception;

    String getPortalRowHeight(Context context) throws Exception;

    String getPortalMenuPosition(Context context) throws Exception;

    int getPortalMenuWidth(Context context) throws Exception;

    boolean setDownloadLocationViewForMachine(Context context, String machine, String location) throws Exception;

    boolean setDownloadLocationCheckoutForMachine(Context context, String machine, String location) throws Exception;

    /**
     * Takes the row height as an id String, the same type that getPortalRowHeight returns.
     */
    boolean setPortalRowHeight(Context context, String id) throws Exception;

    boolean setPortalMenuPosition(Context context, String location) throws Exception;

    boolean setPortalMenuWidth(Context context, int width) throws Exception;

    String getQueryFormIdFromWidget(Context context, String widgetId) throws Exception;

    X3Space getSpace(Context context, String spaceId, boolean withUserToken) throws Exception;

    /**
     * Returns a boxed Boolean, unlike the primitive booleans elsewhere here, so callers must allow
     * for null before unboxing.
     */
    Boolean isWidgetInView(Context context, String widgetId, String criterion, int objectPosition) throws Exception;
}
