/*
 * An empty base class for models, with no fields or behavior.
 */
package com.ys.module.mvp.base;

public class BaseModel
{
}
