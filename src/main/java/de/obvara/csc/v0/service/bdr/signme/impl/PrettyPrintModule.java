/*
 * Jackson module that registers pretty-print serializers for the signme identify, resume and sign
 * requests, the resume response and process result stages. SvcSignMePrivate registers it on the
 * shared pretty-print mapper in its static initializer.
 */
package de.obvara.csc.v0.service.bdr.signme.impl;

import com.fasterxml.jackson.databind.module.SimpleModule;

import de.obvara.csc.v0.service.bdr.signme.api.PPRequestPrivateIdentifySerializer;
import de.obvara.csc.v0.service.bdr.signme.api.PPRequestPrivateResumeSerializer;
import de.obvara.csc.v0.service.bdr.signme.api.PPRequestPrivateSignSerializer;
import de.obvara.csc.v0.service.bdr.signme.api.PPResponsePrivateResumeSerializer;
import de.obvara.tools.process.stage.PPProcessResultStageSerializer;

/**
 * The module adds pretty print capabilities for selected signme classes.
 */
public class PrettyPrintModule extends SimpleModule {

	/**
	 * Each serializer is given this module when it is built, and all five are added here in the
	 * constructor, so they are in place before any mapper registers the module.
	 */
	public PrettyPrintModule() {
		addSerializer(new PPResponsePrivateResumeSerializer(this));
		addSerializer(new PPRequestPrivateIdentifySerializer(this));
		addSerializer(new PPRequestPrivateResumeSerializer(this));
		addSerializer(new PPRequestPrivateSignSerializer(this));
		addSerializer(new PPProcessResultStageSerializer(this));
	}

}
