package com.raldeto.sdk;

/**
 * What every plugin answers: whether it offers a method by name.
 */
public interface IPlugin {

	public boolean isSupportMethod(String methodName);
}
