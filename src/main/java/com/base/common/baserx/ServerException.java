/*
 * Checked exception whose message describes a failed server operation.
 */
package com.base.common.baserx;

/**
 * 定义一个服务器操作异常
 *
 */
public class ServerException extends Exception {

    public ServerException(String detailMessage) {
        super(detailMessage);
    }
}
