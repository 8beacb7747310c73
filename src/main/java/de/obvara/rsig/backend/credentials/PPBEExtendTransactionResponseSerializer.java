/*
 * Writes a BEExtendTransactionResponse as JSON members: the inherited ones, then only the SAD
 * value.
 */
package de.obvara.rsig.backend.credentials;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.rsig.backend.util.PrettyPrintSerializer;

import java.io.IOException;

public class PPBEExtendTransactionResponseSerializer extends PrettyPrintSerializer<BEExtendTransactionResponse> {

	public PPBEExtendTransactionResponseSerializer(SimpleModule module) {
		super(module, BEExtendTransactionResponse.class);
	}
	
	@Override
	protected void serializeMembers(BEExtendTransactionResponse value, JsonGenerator jgen) throws IOException {
		super.serializeMembers(value, jgen);		

		// This uses the same writeFieldSecret path as the sad field of the extend-transaction
		// request.
		writeFieldSecret(jgen, "sad", value.getSad());
	}

}
