package com.rensaza.torch.adapter;

/**
 * service工厂基类
 */
public abstract class ServiceFactory {
}
