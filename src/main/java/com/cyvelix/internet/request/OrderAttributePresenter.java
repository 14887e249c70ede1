/*
 * Implemented by OrderAttributeContact; isShow and loadTip control the loading dialog.
 */
package com.cyvelix.internet.request;

/**
 * 工单属性页的请求。
 */
public interface OrderAttributePresenter {
    void getTicketAttribute(boolean isShow, String loadTip, String ticketID);
}
