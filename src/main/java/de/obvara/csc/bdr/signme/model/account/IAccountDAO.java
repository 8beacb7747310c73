package de.obvara.csc.bdr.signme.model.account;

import de.obvara.csc.bdr.signme.model.common.DAOException;

import java.util.List;

/**
 * Store of accounts keyed by account id and client id. An implementation may reject addAccount and
 * removeAccount with a DAOException.
 */
public interface IAccountDAO {

	/**
	 * Add the account to the store.
	 *
	 * @param object
	 *            The object to add.
	 *
	 * @throws DAOException
	 *             Error adding the object.
	 */
	public void addAccount(IAccount object) throws DAOException;

	/**
	 * Get the account for <code>accountId</code> and <code>clientId</code>.
	 *
	 * @param accountId
	 *            The account id
	 * @param clientId
	 *            The client id
	 * @return The account respective <code>null</code> if not found.
	 * @throws DAOException
	 *             Error fetching the object.
	 */
	public IAccount getAccount(String accountId, String clientId) throws DAOException;

	/**
	 * All accounts in the store. The file implementation returns a new list on each call.
	 */
	public List<? extends IAccount> getAccounts() throws DAOException;

	/**
	 * Remove the account from the store.
	 *
	 * @param id
	 *            The id of the object to remove.
	 *
	 * @throws DAOException
	 *             Error removing the object.
	 */
	public void removeAccount(String id) throws DAOException;

}
