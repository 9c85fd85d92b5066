/*
 * Abstract base type with no members, so only its subclasses can be instantiated.
 */
package com.rensaza.torch.config_core;

public abstract class TorchConfig {
}
