/*
 * Spring factory bean that resolves beanId through the BeanContainer singleton and exposes the
 * result as a plain Object. Because isSingleton is false, every request from Spring repeats the
 * lookup.
 */
package de.obvara.spring.tools;

import de.obvara.tools.bean.BeanContainer;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * This {@link FactoryBean} allows to lookup Claptz provided beans from spring context.
 * 
 */
public class Claptz2Spring implements FactoryBean<Object> {

	private String beanId;

	public String getBeanId() {
		return beanId;
	}

	@Override
	public Object getObject() throws Exception {
		Object bean = BeanContainer.get().lookupBean(getBeanId(), Object.class);
		// A missing bean surfaces as Spring's usual NoSuchBeanDefinitionException naming the id.
		if (bean == null) {
			throw new NoSuchBeanDefinitionException(getBeanId());
		}
		return bean;
	}

	@Override
	public Class<?> getObjectType() {
		return Object.class;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

}
