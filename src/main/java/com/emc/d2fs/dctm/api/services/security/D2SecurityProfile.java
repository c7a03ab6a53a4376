package com.emc.d2fs.dctm.api.services.security;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Profile for use with {@link D2SecurityService}.
 */
@XmlType(name="D2SecurityProfile",namespace="http://security.services.api.dctm.d2fs.emc.com/")
public class D2SecurityProfile extends D2ServiceProfile
{
	/**
	 * @note Interface Serializable.
	 */
	private static final long serialVersionUID = 1337020838914323769L;
	
	/**
	 * SecurityAction : AUTOLINK, NAMING or ACL.
	 */
	public static enum SecurityAction
	{
		AUTOLINK,
		NAMING,
		ACL
	}

	/**
	 * Set the security actions to perform.
	 *
	 * @param actions
	 */
	public void setSecurityActions(List<SecurityAction> actions)
	{
		setBean(actions);
	}

	/**
	 * Return the security actions to perform.
	 *
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public  List<SecurityAction> getSecurityActions()
	{
		return (List<SecurityAction>)getBean(null);
	}

}
