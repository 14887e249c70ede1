/*
 * Null-safe emptiness check for collections, where null and empty both count as empty.
 */
package com.base.common.commonutils;

import java.util.Collection;

/**
 * CollectionUtils
 */
public class CollectionUtils {
    /**
     * 判断集合是否为空
     *
     * @param collection Collection
     */
    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
