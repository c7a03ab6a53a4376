package com.emc.d2fs.dctm.api.services;

import com.emc.common.java.utils.IVersion;

/**
 * Interface de base d'un objet de plugin C6 Application Framework.
 * On défini ici les méthodes onBefore() et onAfter().
 * 
 *
 */
public interface ID2ServiceListener<E,F>
{
	/**
	 * Méthode before appelée par le service
	 * 
	 * @param aProfile E Le profil
	 * @return F Le résultat du before
	 * @throws Exception Erreur dans le serveur
	 */
	F onBefore(E aProfile) throws Exception;
	/**
	 * Méthode after appelée par le service. Cette fonction a un résultat préparé par le service.
	 * 
	 * @param aProfile E Le profil
	 * @param aResult F Le résultat du service
	 * @return F Le nouveau résultat
	 * @throws Exception Erreur dans le serveur
	 */
	F onAfter(E aProfile, F aResult) throws Exception;
	/**
	 * Cette méthode permet de retrouver les informations de la version à partir d'un nom du produit et d'un numéro.
	 * Attention l'implémentation de ces interfaces se fait sur des plugins livrés par des tiers. Ces informations ont leur importance.
	 * Il ne s'agit pas de bloquer sur le numéro de build ou détailler le code mais bien d'être capable de
	 * s'adapter à une version de développement.
	 * 
	 * @return IVersion La version du plugin
	 */
	IVersion getVersion();
}
