/*
 * Image configuration object that can be listed by category, looked up by name, or created with a
 * category that falls back to the default. Saving a new object first checks that its name is
 * unique for the type. It then links the object into the default folder, using one ACL entry per
 * folder level, saves it and applies the default ACL. The image's pixel size is read from its
 * content file on demand.
 */
package com.emc.x3.api.config.image;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.exceptions.C6ObjectNotUniqueException;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2SysObjectConfig;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class X3Image extends D2SysObjectConfig implements IX3Image
{

	/**
	 * Returns the names of all images, or only those in the given category when it is non-empty,
	 * sorted by name. The category is quote-escaped before it goes into the query.
	 */
	public static List<String> getX3ImagesFromCategory(IDfSession session, String category) throws DfException
	{
		List<String> listX3Images = new ArrayList<String>();
		StringBuilder dql = new StringBuilder("select object_name from ");
		dql.append(X3_IMAGE);
		if ((category != null) && (category.length() > 0))
		{
			dql.append(" where ");
			dql.append(CATEGORY);
			dql.append("='").append(StringUtil.escapeQuote(category)).append("' ");
		}
		dql.append(" order by 1");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try
		{
			query.setDQL(dql.toString());
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next())
			{
				listX3Images.add(col.getString(DfDocbaseConstants.OBJECT_NAME));
			}
		}
		finally
		{
			// The result collection is closed even when reading from it fails.
			if (col != null)
			{
				col.close();
			}
		}
		return listX3Images;
	}

	/**
	 * Get an instance by name.
	 */
	public static IX3Image getInstanceByName(IDfSession session, String objectName)
			throws C6ObjectNotFoundByNameException, DfException
	{
		return (IX3Image) DfSessionUtil.getObjectByName(session, X3_IMAGE, objectName);
	}

	/**
	 * Create a new instance.
	 */
	public static IX3Image newObject(IDfSession session, String objectName) throws DfException
	{
		return newObject(session, objectName, null);
	}

	/**
	 * Create a new instance.
	 */
	public static IX3Image newObject(IDfSession session, String objectName, String category) throws DfException
	{
		IX3Image result = (IX3Image) session.newObject(X3_IMAGE);
		((IDfSysObject) result).setObjectName(objectName);
		// A null or empty category becomes the default category, so every image created here has a
		// category.
		if ((category == null) || category.length() == 0)
		{
			category = CATEGORY_DEFAULT;
		}
		result.setCategory(category);
		return result;
	}

	@Override
	public void save() throws DfException
	{
		// A new object whose name already exists for this type is rejected before anything is
		// linked or saved.
		if (isNew() && !isUnique())
		{
			throw new C6ObjectNotUniqueException(getSession(), X3_IMAGE, getObjectName());
		}

		// One ACL entry per folder level, the root level has none
		String defaultAcls = "";
		String path = DEFAULT_PATH;
		List<String> folders = StringUtil.split(path, '/');
		// Adds one slash per split element and puts the ACL name after every slash except the
		// first; a three-element split gives "//d2_acl_public/d2_acl_public".
		for (int i = 0; i < folders.size(); i++)
		{
			defaultAcls += '/';
			if (i != 0)
			{
				defaultAcls += "d2_acl_public";
			}
		}
		// Linking comes before the base save, so a new object is stored already placed in the
		// default folder, while an object that was saved before keeps its current links.
		if (isNew())
		{
			// Path
			DfObjectUtil.forceLink(this, path, null, defaultAcls, true);
		}
		// The default ACL is applied only after the object has been saved.
		super.save();
		// ACL
		D2Config.setDefaultACL(this);
	}

	/**
	 * True when no stored object of this type has the same name; the name is quote-escaped before
	 * it goes into the qualification.
	 */
	private boolean isUnique() throws DfException
	{
		StringBuilder sbQualif = new StringBuilder(X3_IMAGE);
		sbQualif.append(" where ");
		sbQualif.append(DfDocbaseConstants.OBJECT_NAME);
		sbQualif.append(" = '");
		sbQualif.append(StringUtil.escapeQuote(getObjectName()));
		sbQualif.append("' ");
		IDfId objectId = getSession().getIdByQualification(sbQualif.toString());
		return objectId.isNull();
	}
	
	public Dimension getDimension() throws DfException
	{
		Dimension result = null;
		// Reads the file at the path getFile returns for a null argument. Any failure, including
		// an image format for which ImageIO returns null, leaves the result null.
		String fileName = getFile((String) null);
		try {
			BufferedImage image = ImageIO.read(new File(fileName));
			result = new Dimension(image.getWidth(), image.getHeight());
		} catch (Exception e) {
			
		}
		return result;
	}
	
	public String getCategory() throws DfException
	{
		return getString(CATEGORY);
	}
	
	public void setCategory(String category) throws DfException
	{
		setString(CATEGORY, category);
	}

}
