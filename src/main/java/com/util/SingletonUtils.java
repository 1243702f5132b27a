package com.util;

/**
 * Lock object for the engines' lazy singletons: synchronized (SingletonUtils.class).
 */
public class SingletonUtils {
}
