/*
 * Hands out a new BaseCommonDao on every call, either for the default key or for a given one.
 */
package com.rensaza.torch.dao;

/**
 * DAO管理器 
 * 
 */
public class TorchDaoManager{

	public static IBaseCommonDao getDao(){

		return new BaseCommonDao(null);
	}
	public static IBaseCommonDao getDao(String dataSourceKey){

		return new BaseCommonDao(dataSourceKey);
	}

}
