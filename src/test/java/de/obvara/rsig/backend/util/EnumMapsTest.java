/*
 * Checks that EnumMaps.mapping pairs each constant of one enum with the constant of the same name
 * in another, for every enum pair listed. Most pairs map backend types to API types; the last
 * three run the other way, from API option types to backend types. A source constant without a
 * twin makes the mapping fail at once.
 */
package de.obvara.rsig.backend.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.csc.v1.types.auth.ETokenTypeHint;
import de.obvara.csc.v1.types.common.ECertificateStatus;
import de.obvara.csc.v1.types.common.EFormat;
import de.obvara.csc.v1.types.common.EKeyStatus;
import de.obvara.csc.v1.types.common.EOTPType;
import de.obvara.csc.v1.types.common.EPresence;
import de.obvara.csc.v1.types.credentials.EAuthMode;
import de.obvara.csc.v1.types.credentials.ECertificates;
import de.obvara.csc.v1.types.credentials.ESCAL;
import de.obvara.csc.v1.types.info.EAuth;
import de.obvara.csc.v1.types.oauth2.EGrantType;
import de.obvara.rsig.backend.auth.BETokenTypeHint;
import de.obvara.rsig.backend.credentials.BEAuthMode;
import de.obvara.rsig.backend.credentials.BECertificateOption;
import de.obvara.rsig.backend.credentials.BECertificateStatus;
import de.obvara.rsig.backend.credentials.BEFormat;
import de.obvara.rsig.backend.credentials.BEKeyStatus;
import de.obvara.rsig.backend.credentials.BEOtpType;
import de.obvara.rsig.backend.credentials.BEPresence;
import de.obvara.rsig.backend.credentials.BEScal;
import de.obvara.rsig.backend.info.BEAuthType;
import de.obvara.rsig.backend.oauth2.BEGrantType;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EnumMapsTest {

	/**
	 * For every constant of the source, the mapped constant must carry the same name; a missing
	 * entry makes get return null and fails through the name call.
	 */
	private static <S extends Enum<S>, T extends Enum<T>> void assertMapsByName(Class<S> source, Class<T> target) {
		Map<S, T> map = EnumMaps.mapping(source, target);
		for (S constant : source.getEnumConstants()) {
			assertEquals(constant.name(), map.get(constant).name());
		}
	}

	@Test
	void everyMappingTheServicesUseIsComplete() {
		assertMapsByName(BECertificateStatus.class, ECertificateStatus.class);
		assertMapsByName(BEKeyStatus.class, EKeyStatus.class);
		assertMapsByName(BEPresence.class, EPresence.class);
		assertMapsByName(BEOtpType.class, EOTPType.class);
		assertMapsByName(BEFormat.class, EFormat.class);
		assertMapsByName(BEAuthMode.class, EAuthMode.class);
		assertMapsByName(BEScal.class, ESCAL.class);
		assertMapsByName(BEAuthType.class, EAuth.class);
		// From here on the direction is reversed: API enum as source, backend enum as target.
		assertMapsByName(ECertificates.class, BECertificateOption.class);
		assertMapsByName(EGrantType.class, BEGrantType.class);
		assertMapsByName(ETokenTypeHint.class, BETokenTypeHint.class);
	}

	@Test
	void aConstantWithoutTwinFails() {
		// At least one certificate status has no twin of the same name among the key statuses, so
		// building the mapping throws.
		assertThrows(IllegalArgumentException.class, () -> EnumMaps.mapping(BECertificateStatus.class, EKeyStatus.class));
	}
}
