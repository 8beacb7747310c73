/*
 * Declares a single accessor returning a BEPresence; implementations decide its contents.
 */
package de.obvara.rsig.backend;

import de.obvara.rsig.backend.credentials.BEPresence;

public interface BEAuthInfo {

    BEPresence getPresence();

}
