package com.emc.d2fs.interfaces;

public interface ID2fsService
{
  /**
   * Tells if the service is remotely implemented as a RESTfull service call (true) or as a local
   * class (false)
   * 
   * @return True if a presentation provider, False if a local service interface
   */
  public boolean isRemote();

  public void setRemote(boolean value);
}
