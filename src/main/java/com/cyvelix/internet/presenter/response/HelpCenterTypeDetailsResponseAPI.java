/*
 * Result of one document detail request; onError carries no reason.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Post;

/**
 * 文档详情页收到的结果。resultCode不为0时post为null。
 */
public interface HelpCenterTypeDetailsResponseAPI {
    void onLoadResult(int resultCode, String message, Post post);

    void onError();
}
