package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.FileUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

public final class GetCheckoutMachine
{
  public String process(D2fsContext d2fsContext, String uid) throws Exception
  {
    IDfSession session = d2fsContext.getSession();

    // In client mode 0, get the checkout location of the client machine from the user preferences
    // and extract the host name from it
 
    int clientMode = d2fsContext.getClientMode();
    String checkOutHostName = null;
    if (clientMode == 0)
    {
      IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
      String checkoutPath = preferences.getCheckoutDownloadLocationForMachine(session, d2fsContext.getClientHostName());
      checkOutHostName = FileUtil.getHostNamefromUNCPath(checkoutPath);
    }
    return checkOutHostName;
  }
}
