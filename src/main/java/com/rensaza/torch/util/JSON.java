/*
 * Turns any object into JSON text through one shared Jackson ObjectMapper, rethrowing
 * JsonProcessingException as RuntimeException.
 */
package com.rensaza.torch.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON工具类
 */
public class JSON {

	/**
	 * With FAIL_ON_EMPTY_BEANS disabled, an object that has no properties serialises as {} instead
	 * of throwing.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

	public static String toJSON(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
