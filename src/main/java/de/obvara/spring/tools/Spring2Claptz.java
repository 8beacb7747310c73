/*
 * Factory that hands out Spring beans. createInstance takes the configuration element from its
 * arguments and uses ElementTools to copy it onto a Lookup holder. It then asks the shared static
 * ApplicationContext for the bean whose id the holder carries. The context must be stored through
 * setApplicationContext before any instance is created.
 */
package de.obvara.spring.tools;

import de.obvara.tools.factory.IFactory;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.infoset.ElementTools;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.reflect.FieldException;
import de.obvara.tools.reflect.ObjectCreationException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Spring2Claptz implements IFactory {

	public class Lookup {

		private String beanId;

		public String getBeanId() {
			return beanId;
		}

		public void setBeanId(String beanId) {
			this.beanId = beanId;
		}
	}

	private static ApplicationContext Context;

	public static ApplicationContext getApplicationContext() {
		return Context;
	}

	public static void setApplicationContext(ApplicationContext value) throws BeansException {
		Context = value;
	}

	@Override
	public Object createInstance(IArgs args) throws ObjectCreationException {
		try {
			IElement element = (IElement) args.get("configuration");
			Lookup lookup = new Lookup();
			ElementTools.setProperties(lookup, element, null);
			// Only field-mapping failures are wrapped in ObjectCreationException; a BeansException
			// from getBean, such as one for an unknown id, propagates unchanged.
			return Context.getBean(lookup.getBeanId());
		} catch (FieldException e) {
			throw new ObjectCreationException(e);
		}
	}

	@Override
	public String getId() {
		return getClass().getName();
	}

	@Override
	public Class getResultType() {
		return Object.class;
	}

}
