/*
 * Concrete subclass of TorchConfig that adds no members; unlike its abstract base, it can be
 * instantiated.
 */
package com.rensaza.torch.config_core;

public class CommonLevelConfig extends TorchConfig {}
