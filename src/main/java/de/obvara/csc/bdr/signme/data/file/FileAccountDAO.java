/*
 * Serves a read-only account lookup that is loaded once from a JSON file. After Spring injects the
 * environment, init reads the account list through FileBasedDAO.read and indexes each account
 * under Account.toKey of its account id and client id. getAccount tries the exact client key first
 * and falls back to the account's entry that has no client id. Adding and removing always throw.
 */
package de.obvara.csc.bdr.signme.data.file;

import com.fasterxml.jackson.core.type.TypeReference;

import de.obvara.csc.bdr.signme.model.account.Account;
import de.obvara.csc.bdr.signme.model.account.IAccount;
import de.obvara.csc.bdr.signme.model.account.IAccountDAO;
import de.obvara.csc.bdr.signme.model.common.DAOException;
import de.obvara.tools.exception.InitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class FileAccountDAO extends FileBasedDAO implements IAccountDAO {

	public static final String FILENAME = "accounts.json";

	/**
	 * Lookup of accounts by key of account id and client id
	 */
	private Map<String, Account> accounts = new HashMap<>();

	private TypeReference<List<Account>> typeReference = new TypeReference<List<Account>>() {
	};

	public FileAccountDAO() {
		super();
		setFilename(FILENAME);
	}

	@Override
	public void addAccount(IAccount object) throws DAOException {
		throw new DAOException("not supported");
	}

	@Override
	public IAccount getAccount(String accountId, String clientId) throws DAOException {
		// Example: accountId "a1" with clientId "c7" looks up "[a1],[c7]"; if that is absent, the
		// next lookup uses "[a1],[null]", so an account stored without a client id answers for any
		// client that lacks its own entry.
		Account result = accounts.get(Account.toKey(accountId, clientId));
		if (result != null) {
			return result;
		}
		return accounts.get(Account.toKey(accountId, null));
	}

	@Override
	public List<IAccount> getAccounts() throws DAOException {
		// Returns a fresh list, so callers cannot change the map; order follows the HashMap and is
		// unspecified.
		return new ArrayList<>(accounts.values());
	}

	@Override
	protected String getDataPathProperty() {
		return "data.account.path";
	}

	@PostConstruct
	public void init() {
		try {
			read(typeReference).stream().forEach((object) -> {
				store(object);
			});
		} catch (DAOException e) {
			throw new InitializationException("error loading", e);
		}
	}

	@Override
	public void removeAccount(String id) throws DAOException {
		throw new DAOException("not supported");
	}

	protected void store(Account object) {
		String accountId = object.getAccountId();
		String clientId = object.getClientId();
		// Two records with the same account and client id share a key, and the later one in the
		// file replaces the earlier.
		accounts.put(Account.toKey(accountId, clientId), object);
	}
}
