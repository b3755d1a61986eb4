package com.cz.a3cz.aislifesdkadapter.common.dto;

/**
 * Implement in case the parameter value should be serialized as JSON.
 */
public interface SerializableParameter {
}
