/*
 * Request for the document service: it holds the action to run, the create mode, a linked-document
 * flag, the original file name and the operation entries that supply creation inputs. Each value
 * is stored and read back through the inherited bean accessors.
 */
package com.emc.d2fs.dctm.api.services.document;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DocumentProfile", namespace = "http://document.services.api.dctm.d2fs.emc.com/")
public class D2DocumentProfile extends D2ServiceProfile
{
   private static final long serialVersionUID = -1004038228818137014L;

   /**
    * Selects the branch in the service's execute: NEW_DOCUMENT fills in a new object id, and
    * TEST_LINKED_CREATION fills in a yes/no answer.
    */
   public enum DocumentAction
   {
      NEW_DOCUMENT, TEST_LINKED_CREATION
   }

   public void setAction(DocumentAction documentAction)
   {
      setBean(documentAction);
   }

   public DocumentAction getAction()
   {
      return (DocumentAction) getBean(null);
   }

   public void setMode(D2CreateMatrixProfile.CreateMode createMode)
   {
      setBean(createMode);
   }

   public D2CreateMatrixProfile.CreateMode getMode()
   {
      return (D2CreateMatrixProfile.CreateMode) getBean(null);
   }

   public void setLinkedDocument(boolean value)
   {
      setBean(value);
   }

   public boolean isLinkedDocument()
   {
      return getBean(Boolean.FALSE).booleanValue();
   }

   public void setOriginalFileName(String fileName)
   {
      setBean(fileName);
   }

   public String getOriginalFileName()
   {
      return getBean("");
   }

   public void setOperationEntries(List<D2OperationEntry> entries)
   {
      setBean(entries);
   }

   @SuppressWarnings("unchecked")
   public List<D2OperationEntry> getOperationEntries()
   {
      return (List<D2OperationEntry>) getBean(null);
   }

}
