package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Compares doclist items by the value of a given attribute. Time attributes
 * and content sizes are compared by their numeric values.
 */
public class DoclistComparator implements Comparator<Item> {

  private static final Logger LOG = Logger.getLogger(DoclistComparator.class.getName());

  private final String         property;
  private boolean           typeTested    = false;
  private boolean           isTime        = false;
  private boolean           isSize        = false;

  private static final String[] sizeSuffix;

  private static final long[]   sizeVal;

  /**
   * simple intialization constructor.
   * 
   * @param property
   */
  public DoclistComparator(String property) {
    super();
    this.property = property;
  }

  @Override
  public int compare(Item item1, Item item2) {
    if (property != null) {
      boolean isAttrIn1 = AttributeUtils.hasAttributeInList(item1.getAttributes(), property);
      boolean isAttrIn2 = AttributeUtils.hasAttributeInList(item2.getAttributes(), property);
      if(isAttrIn1 || isAttrIn2){
        if(!typeTested){
          // Time mode is chosen when either item carries a time for the attribute, even if the
          // other item has none.
          isTime = getTimeFromAttribute(item1, property)!= null || getTimeFromAttribute(item2, property)!= null;
          if(!isTime){
            isSize = property.endsWith("content_size");
          }
          // The detected type is cached only once time or size mode is found, and that mode is
          // then kept for every later call on this instance. If neither is found, detection runs
          // again on the next call.
          typeTested=isTime || isSize;
        }
        if(isTime){
          Object date1 = getTimeFromAttribute(item1, property);
          Object date2 = getTimeFromAttribute(item2, property);
          return DOC_ITEM_PROPERTY_COMPARATOR.compare(date1, date2);
        }else if(isSize){
          Object size1 = getSizeFromAttribute(item1, property);
          Object size2 = getSizeFromAttribute(item2, property);
          return DOC_ITEM_PROPERTY_COMPARATOR.compare(size1, size2);
        }
          return DOC_ITEM_PROPERTY_COMPARATOR.compare(AttributeUtils.getValueFromList(item1.getAttributes(), property), AttributeUtils.getValueFromList(item2.getAttributes(), property));
      }else{
        // When neither item has the attribute, the items themselves go to the general comparator.
        return DOC_ITEM_PROPERTY_COMPARATOR.compare(item1, item2);
      }
    }
    return DOC_ITEM_PROPERTY_COMPARATOR.compare(item1, item2);
  }

  /**
   * Compares two arbitrary values. Nulls sort first, strings are compared
   * case-insensitively first, other comparables use their natural order and
   * anything else is compared by its string form.
   * @see Comparator
   */
  public static final Comparator<Object> DOC_ITEM_PROPERTY_COMPARATOR = new Comparator<Object>() {

    @Override
    public int compare(Object o1, Object o2) {
      if (o1 == null || o2 == null) {
        // Equal if both null, otherwise null sorts first.
        return o1 == null && o2 == null ? 0 : o1 == null ? -1 : 1;
      }
      if (o1 instanceof String) {
        int res = o1.toString().compareToIgnoreCase(o2.toString());
        // Strings differing only in case get a case-sensitive tie-break, e.g. "ABC" before "abc".
        return res == 0 ? o1.toString().compareTo(o2.toString()) : res;
      }
      if (o1 instanceof Comparable) {
        return ((Comparable) o1).compareTo(o2);
      }
      int res = o1.toString().compareToIgnoreCase(o2.toString());
      return res == 0 ? o1.toString().compareTo(o2.toString()) : res;
    }
  };
  
  static {
    sizeSuffix=new String[]{" bytes"," KB"," MB"," GB"," TB"};
    // Decimal multipliers line up by index with sizeSuffix, so "12 KB" becomes 12 * 1000 = 12000.
    sizeVal=new long[]{1,1000L,1000000L,1000000000L,1000000000000L};
  }
  
  /**
   * return time from attribute.
   * 
   * @param item - <code>Item/</code>
   * @param property - attribute name
   * @return
   */
  public static Long getTimeFromAttribute(Item item, String property){
    Long res = null;
    for(Attribute att:item.getAttributes()){
      String attName = att.getName();
      // Only the first attribute with a matching name is used, even when its time is null.
      if(!property.equals(attName)) continue;
      if(att.getTime()!=null){
        res = att.getTime();
      }
      break;
    }
    return res;
  }
  /**
   * return size from attribute.
   * 
   * @param item - <code>Item/</code>
   * @param property - attribute name
   * @return
   */
  public static Long getSizeFromAttribute(Item item, String property){
    Long res = null;
    try{
      for(Attribute att:item.getAttributes()){
        String attName = att.getName();
        if(!property.equals(attName)) continue;
        String val = att.getValue();
        if(val!=null && val.length()>0){
          val = att.getValue();
          int index = 0;
          for(String suffix:sizeSuffix){
            if(val.endsWith(suffix)){
              // Only an integer count is accepted. "1.5 MB" fails to parse, is logged, and yields
              // null, which sorts first.
              res = Long.parseLong(val.substring(0,val.length()-suffix.length()))*sizeVal[index];
              break;
            }
            index++;
          }
          if(res==null){
            // A value with no known suffix must be a plain number of bytes.
            res = Long.parseLong(val);
          }
        }
        break;
      }
    }catch (Exception e) {
      LOG.log(Level.WARNING, "Error whiel getting size from attributes", e);
    }
    return res;
  }

  /**
   * Sort the list of items using provided preferences. It uses {@link DoclistComparator} for doing
   * the job
   * 
   * @param preferences - preferences to read the order from
   * @param colType - type of column
   * @param listToSort list of entities to sort
   * @throws DfException -if error occurs while reading preferences
   */
  public static void sortDoclist(ID2cPreferences preferences, String colType, List<Item> listToSort) throws DfException {
    // A null or empty list returns before preferences are read.
    if(listToSort==null || listToSort.isEmpty()) return;
    DqlOrder dqlOrder = preferences.getDqlOrder(colType);
    // A new comparator is built for each sort because it caches the detected attribute type.
    DoclistComparator docComparator = new DoclistComparator(dqlOrder.getAttrName());
    Collections.sort(listToSort, docComparator);
    // Descending order reverses the ascending result, so null values end up last. Only the exact
    // string "Desc" reverses; any other direction sorts ascending.
    if("Desc".equals(dqlOrder.getDirection())) {
      Collections.reverse(listToSort);
    }
  }
}
