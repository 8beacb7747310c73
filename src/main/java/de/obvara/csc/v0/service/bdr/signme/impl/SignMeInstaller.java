/*
 * Spring component that, once constructed, adds the Bouncy Castle provider to the JVM's list of
 * security providers.
 */
package de.obvara.csc.v0.service.bdr.signme.impl;

import java.security.Security;

import javax.annotation.PostConstruct;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.stereotype.Component;

/**
 * Install bouncy castle provider
 */

@Component
public class SignMeInstaller {

	@PostConstruct
	public void init() {
		Security.addProvider(new BouncyCastleProvider());
	}

}
