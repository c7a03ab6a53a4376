/*
 * Stand-in for the C6 common library: a plug-in (a class named D2BocsUrlListenerEx, any package) that may replace
 * the D2-BOCS content transfer URLs built for an object; null keeps the URL given.
 */
package com.emc.common.dctm.contents;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.net.MalformedURLException;
import java.net.URL;

public interface ID2BocsUrlListenerEx {

    URL getReadCustomUrl(String configName, URL d2Url, String eventName, IDfSysObject sysObject, String formatName,
            int pageNumber, String pageModifier) throws MalformedURLException, DfException;

    URL getWriteCustomUrl(String configName, URL d2Url, IDfSysObject sysObject, String formatName, int pageNumber,
            String pageModifier) throws MalformedURLException, DfException;
}
