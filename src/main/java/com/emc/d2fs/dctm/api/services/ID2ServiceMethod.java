package com.emc.d2fs.dctm.api.services;

/**
 * Interface de base d'un objet de service C6 Application Framework.
 * On défini ici la méthode execute() qui doit être implémentée. Son rôle est de définir un service métier de l'application.
 * 
 *
 */
public interface ID2ServiceMethod<E>
{
	/**
	 * Méthode d'exécution du service métier.
	 * 
	 * @param aProfile E Le profil
	 * @return D2ServiceResult Le résultat du service
	 * @throws Exception Erreur dans le serveur
	 */
	D2ServiceResult execute(E aProfile) throws Exception;
}
