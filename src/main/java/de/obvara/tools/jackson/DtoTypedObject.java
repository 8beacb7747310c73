package de.obvara.tools.jackson;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.obvara.tools.jaxrs.ServiceParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * A wrapper to be used as a DTO (or other data carrier) to present an arbitrary
 * object. This is useful when the carried data could contain arbitrary classes.
 */
@ApiModel(description = "@apidoc/model/DtoTypedObject.md")
@JsonDeserialize(using = TypedObjectDeserializer.class)
@ServiceParam
public class DtoTypedObject {

	@ApiModelProperty(position = 0, name = "@class", value = "The type of the wrapped value.", example = "de.obvara.cloudsuite.gears.core.service.signer.api.ResultSigner")
	@JsonProperty(value = "@class", index = 0)
	private String clazz;

	@ApiModelProperty(position = 1, value = "The serialized wrapped value.")
	@JsonProperty(value = "value", index = 1)
	private Object value;

	public DtoTypedObject() {
		super();
	}

	/**
	 * @param value
	 */
	public DtoTypedObject(Object value) {
		super();
		setValue(value);
	}

	/**
	 * @param clazz
	 * @param value
	 */
	public DtoTypedObject(String clazz, Map value) {
		super();
		this.clazz = clazz;
		this.value = value;
	}

	/**
	 * @return the clazz
	 */
	public String getClazz() {
		return clazz;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @param clazz
	 *            the clazz to set
	 */
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	/**
	 * @param result
	 *            the value to set
	 */
	public void setValue(Object result) {
		this.value = result;
		if (result == null) {
			this.clazz = Object.class.getName();
		} else {
			this.clazz = result.getClass().getName();
		}
	}

	/**
	 * Set the value without adjusting the class name. This is useful for
	 * deserializing a known class.
	 * 
	 * @param result
	 */
	public void setValueBasic(Object result) {
		this.value = result;
	}
}
