package com.emc.d2fs.dctm.api.services;

import javax.xml.bind.annotation.XmlType;

/**
 * Résultat pour l'appel d'un service de méthodes C6 Framework.
 *
 * Ce résultat aura pour chaque service des caractéristiques à définir. Il peut y avoir un document résultant ou non.
 *
 *
 */
@XmlType(name = "D2ServiceResult", namespace = "http://services.api.dctm.d2fs.emc.com/")
public class D2ServiceResult extends D2ServiceBean
{
	// ====================================================================
	// VARIABLES
	// ====================================================================
	private static final long serialVersionUID = 3694451891212052404L;
}
