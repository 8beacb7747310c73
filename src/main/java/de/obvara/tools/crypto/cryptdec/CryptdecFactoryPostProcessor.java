/*
 * Creates every singleton CryptdecFactoryInstaller during bean factory post-processing, before
 * ordinary beans exist, so the cryptdec factories are registered early. While those beans are
 * created, a temporary BeanPostProcessor applies ObjectTools.initObject to each bean before its
 * initialization step. It is removed again once the lookup returns.
 */
package de.obvara.tools.crypto.cryptdec;

import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.reflect.ObjectTools;
import de.obvara.tools.yalf.api.ILogger;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanFactory;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

public class CryptdecFactoryPostProcessor implements BeanFactoryPostProcessor,
		PriorityOrdered {
	static final ILogger Log = PACKAGE.Log;

	@Override
	public int getOrder() {
		// As a PriorityOrdered processor it runs before the Ordered and unordered ones. The value
		// LOWEST_PRECEDENCE - 10 places it late among the priority-ordered processors.
		return Ordered.LOWEST_PRECEDENCE - 10;
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)
			throws BeansException {
		BeanPostProcessor initializer = new BeanPostProcessor() {
			@Override
			public Object postProcessBeforeInitialization(Object bean, String beanName)
					throws BeansException {
				// A failure in initObject becomes a BeanInitializationException carrying the bean
				// name, which aborts creation of that bean.
				try {
					ObjectTools.initObject(bean);
					return bean;
				} catch (ObjectCreationException e) {
					throw new BeanInitializationException("error initializing bean '"
							+ beanName + "'", e);
				}
			}
		};
		beanFactory.addBeanPostProcessor(initializer);
		// With includeNonSingletons and allowEagerInit both false, only singleton installers are
		// created, and no other beans are eagerly initialised just to resolve their types.
		Map<String, CryptdecFactoryInstaller> beans = beanFactory
				.getBeansOfType(CryptdecFactoryInstaller.class, false, false);
		// The loop only logs the installers. Creating them inside getBeansOfType is what triggers
		// their installation.
		for (CryptdecFactoryInstaller bean : beans.values()) {
			Log.debug("found {}", bean);
		}
		((AbstractBeanFactory) beanFactory).getBeanPostProcessors().remove(
				initializer);
	}
}
