package com.emc.d2fs.dctm.details;

import com.seldevia.fc.common.DfException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;

/**
 * The Interface ID2Detail.
 */
public interface ID2Detail {

    /**
     * Gets the detail content.
     * 
     * @param d2fsContext
     * @param itemId
     * @return the detail content
     * @throws DfException the df exception
     * @throws D2fsException the D2fs exception
     */
    public DocItems getDetailContent(D2fsContext d2fsContext, String itemId) throws DfException,
            D2fsException;

    /**
     * Gets the dQL statement.
     * 
     * @param d2fsContext
     * @param itemId
     * @return the dQL statement.
     * @throws DfException the df exception
     * @throws D2fsException the D2fs exception
     */
    public String getDQL(D2fsContext d2fsContext, String itemId) throws DfException, D2fsException;
}
