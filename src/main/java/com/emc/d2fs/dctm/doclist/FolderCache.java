/*
 * Remembers, in a shared ehcache region, only the negative "has no children" answer for a folder,
 * keyed by login user, object id and check type. The cache is looked up once when the class loads.
 * hasChildren falls back to true when caching is off or no entry exists, and setChildren either
 * stores false or drops the entry, so a cached true never exists.
 */
package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.cache.C6CacheManager;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides ehcache to store some folder related information like
 * hasChildren.
 */
public final class FolderCache {
  private static final Logger LOG = LoggerFactory.getLogger(FolderCache.class.getName());
  private static final String FOLDER_CACHE = "folder-cache";
  /**
   * Set during class loading; a DfException raised while fetching the region is only logged, and
   * the method returns whatever cache holds at that point.
   */
  private static Ehcache cache        = initCache();
  
  private static Ehcache initCache(){
    try{
      if(cache==null){
        cache = C6CacheManager.getInstance().getCache(FOLDER_CACHE);
      }
      isCacheEnabled();
    }catch (DfException e) {
      LOG.error(e.getMessage());
    }
    return cache;
  }
  
  private static boolean isCacheEnabled() throws DfException{
    // Every read and write checks this first, so nothing touches the region unless the cache
    // manager reports it initialized.
    return C6CacheManager.isCacheInitialized(cache);
  }
  
  private static String getKey(IDfSession session, IDfId objectId, String checkChildrenType) throws DfException{
    StringBuilder key = new StringBuilder();
    // Including the login user keeps answers apart per user, e.g. "user1_<id>_<type>" and
    // "user2_<id>_<type>" are separate entries.
    key.append(session.getLoginUserName()).append('_').append(objectId).append('_').append(checkChildrenType);
    return key.toString();
  }
  
  /**
   * returns true (1st case):
   * <ul>
   *  <li>when cache is off</li>
   *  <li>when key not in cache</li>
   * </ul>
   * @param session
   * @param objectId
   * @param checkChildrenType
   * @return
   * @throws DfException
   */
  public static boolean hasChildren(IDfSession session, IDfId objectId, String checkChildrenType) throws DfException{
    boolean res = true;
    if(isCacheEnabled()){
      String key = getKey(session, objectId, checkChildrenType);
      if(cache.isKeyInCache(key)){
        Element element = cache.get(key);
        // A key can be reported present while get returns null; the stale key is then removed and
        // the result stays true.
        if(element!=null){
          res = ((Boolean)element.getValue()).booleanValue();
        }else{
          cache.remove(key);
        }
      }
    }
    return res;
  }
  
  public static void setChildren(IDfSession session, IDfId objectId, String checkChildrenType, boolean hasChildren) throws DfException{
    if(isCacheEnabled()){
      String key = getKey(session, objectId, checkChildrenType);
      // True is represented by absence: removing any cached false makes the next hasChildren fall
      // back to its default of true.
      if(hasChildren){
        if(cache.isKeyInCache(key)){
          cache.remove(key);
        }
      }else{
        cache.put(new Element(key, Boolean.FALSE));
      }
    }
  }
}
