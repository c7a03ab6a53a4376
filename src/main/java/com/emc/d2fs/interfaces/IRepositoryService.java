/*
 * Declares repository-level queries and session calls. The first three methods take no Context,
 * only a repository name where one is needed, while the rest work on one or several Contexts.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;

import java.util.List;

public interface IRepositoryService extends ID2fsService {
    List<Repository> getRepositories() throws Exception;

    List<NetworkLocation> getNetworkLocations(String repository) throws Exception;

    Repository getRepository(String repository) throws Exception;

    boolean checkLogin(Context context) throws Exception;

    /**
     * Takes a list so that several Contexts are released in one call, with a single boolean for
     * the whole result.
     */
    boolean release(List<Context> contexts) throws Exception;

    List<Attribute> generateDMTicket(Context context) throws Exception;
}
