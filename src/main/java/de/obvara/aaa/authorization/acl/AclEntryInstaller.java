/*
 * Adds one access control entry to a resource's list once the container has set this bean's
 * properties. Spring injects the manager and configuration sets the strings; install then runs
 * after construction, parses the resource and operation strings, and appends an entry that grants
 * or denies that operation to the authority.
 */
package de.obvara.aaa.authorization.acl;

import de.obvara.aaa.resource.IOperation;
import de.obvara.aaa.resource.IResource;
import de.obvara.aaa.resource.SimpleObjectResource;
import de.obvara.aaa.resource.SimpleOperation;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class AclEntryInstaller {

    @Autowired
    private IAclManager manager;

    private String authority;

    private String resource;

    private String operation;

    /**
     * Entries grant by default unless setGrant(false) is called before install runs.
     */
    private boolean grant = true;

    public String getAuthority() {
        return authority;
    }

    public IAclManager getManager() {
        return manager;
    }

    public String getOperation() {
        return operation;
    }

    public String getResource() {
        return resource;
    }

    @PostConstruct
    public void install() {
        // All properties must be set before this runs; the parsed resource selects which list the
        // manager hands back to receive the new entry.
        IResource tmpResource = SimpleObjectResource.parse(getResource());
        IOperation tmpOperation = SimpleOperation.parse(getOperation());
        String tmpAuthority = getAuthority();
        AccessControlEntry entry = new AccessControlEntry(tmpOperation,
            tmpAuthority, isGrant());
        getManager().getAccessControlList(tmpResource)
                .addAccessControlEntry(entry);
    }

    public boolean isGrant() {
        return grant;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setGrant(boolean grant) {
        this.grant = grant;
    }

    public void setManager(SimpleAclManager manager) {
        this.manager = manager;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
