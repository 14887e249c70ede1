package com.base.common.base;

/**
 * Mode基类
 *
 */
public interface BaseModel {
}
