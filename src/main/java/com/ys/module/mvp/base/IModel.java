/*
 * An empty interface for models, with no methods to implement.
 */
package com.ys.module.mvp.base;

public interface IModel {
}
