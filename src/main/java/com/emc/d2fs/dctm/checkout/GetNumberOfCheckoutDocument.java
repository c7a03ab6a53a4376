/*
 * Counts the sysobjects, across all versions, that are locked by the session's current user, using
 * one DQL count query.
 */
package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public final class GetNumberOfCheckoutDocument
{
  public int process(D2fsContext ctx) throws Exception
  {
    int count = 0;

    IDfSession session = ctx.getSession();

    String dql = "select count(r_object_id) as document_count from dm_sysobject(all) where r_lock_owner = USER";

    IDfQuery query = new DfQuery();

    IDfCollection col = null;

    try
    {
      query.setDQL(dql.toString());
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      // A count aggregate yields one row, so a single next() positions on it before the value is
      // read.
      col.next();
      count = col.getInt("document_count");
    }
    finally
    {
      if (col != null) col.close();
    }

    return count;
  }
}
