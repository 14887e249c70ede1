/*
 * Posts share content to WeChat, WeChat Moments, Sina Weibo, QQ or QZone through the Umeng social
 * service. The constructor fetches the service and registers each platform's handler, and
 * startShare then fills in defaults from ShareData, builds one image, fills the content class for
 * the chosen platform, sets it as the service's share media and posts it. Results come back
 * through an SnsPostListener: a caller-supplied one if set, otherwise a default created on first
 * use that reports only successes to ShareResult. The default listener reads the shared mShareType
 * field, so it reports the type of the most recent startShare call.
 */
package com.base.umshare;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 微信,朋友圈,QQ,QQ空间,新浪微博
 */
public class ShareManager {

	/**
	 * Type codes for startShare; the same code is handed back to ShareResult.shareSuccess, and any
	 * other value falls to the default branch and posts nothing.
	 */
	public final static int SHARE_TYPE_WEIXIN = 1;
	public final static int SHARE_TYPE_FRIENDCIRCLE = 2;
	public final static int SHARE_TYPE_WEIBO = 3;
	public final static int SHARE_TYPE_QQ = 4;
	public final static int SHARE_TYPE_QZONE = 5;

	/**
	 * Obtained under the "com.umeng.share" descriptor and configured once in the constructor; each
	 * startShare replaces its current share media.
	 */
	private UMSocialService mController;
	private Activity mActivity;
	private SocializeListeners.SnsPostListener mPostListener;
	/**
	 * Only the default post listener calls this, and only its shareSuccess method.
	 */
	private ShareResult result;
	// 当前分享类型，供默认分享回调使用
	private int mShareType;

	public ShareResult getResult() {
		return result;
	}

	public void setResult(ShareResult result) {
		this.result = result;
	}

	/**
	 * Platforms are registered during construction, so startShare can be called as soon as the
	 * manager exists.
	 */
	public ShareManager(Activity activity) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mActivity = activity;
		configPlatforms();
	}

	/**
	 * A listener set here replaces the default one; setting null makes the next startShare build
	 * the default again.
	 */
	public void setPostListener(SocializeListeners.SnsPostListener listener) {
		this.mPostListener = listener;
	}

	// 配置分享平台参数
	private void configPlatforms() {

		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, LibConstants.QQAPPID, LibConstants.QQAPPKER);
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, LibConstants.QQAPPID, LibConstants.QQAPPKER);
		qZoneSsoHandler.addToSocialSDK();
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, LibConstants.WXAPPID, LibConstants.WXAPPKER);
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈平台
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, LibConstants.WXAPPID, LibConstants.WXAPPKER);
		// The second WeChat handler differs only by setToCircle(true), which makes it serve
		// Moments while reusing the same WeChat id and secret.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	/**
	 * 按分享类型分享内容
	 */
	public void startShare(final int type, ShareData sd) {
		// Null data posts nothing and leaves mShareType and the listener unchanged.
		if (sd == null) {
			return;
		}
		String title = sd.getTitle();
		String content = sd.getContent();
		String url = sd.getUrl();
		String imageUrl = sd.getImageUrl();
		// The Weibo-only image overrides the general image URL just for type 3 and only when
		// non-null, e.g. type 3 with wbimageUrl "a.jpg" uses "a.jpg".
		if (type == SHARE_TYPE_WEIBO && sd.getWbimageUrl() != null) {
			imageUrl = sd.getWbimageUrl();
		}
		String weiboContent = sd.getWeiboContent();
		title = title == null ? "" : title;
		content = content == null ? "" : content;
		url = url == null ? "http://" : url;

		UMImage umimage = null;
		// A supplied image object takes precedence over any URL; only without one is the image
		// built from imageUrl.
		if (sd.getImage() != null) {
			umimage = new UMImage(mActivity.getApplicationContext(), sd.getImage());
		} else {
			umimage = new UMImage(mActivity.getApplicationContext(), imageUrl);
		}
		// Stored in a field because the default listener is created once and reused, so it must
		// read the current type at callback time.
		mShareType = type;
		if (mPostListener == null) {
			mPostListener = new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
					// Only status 200 is reported; any other code produces no callback at all.
					if (result != null && stCode == 200) {
						result.shareSuccess(mShareType);
					}
				}
			};
		}
		// Each branch builds its content object and calls setShareMedia before postShare, because
		// postShare sends whatever media the service currently holds.
		switch (type) {
		case SHARE_TYPE_WEIXIN:// 微信
			// 微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(url);
			weixinContent.setShareMedia(umimage);
			mController.setShareMedia(weixinContent);
			mController.postShare(mActivity, SHARE_MEDIA.WEIXIN, mPostListener);
			break;
		case SHARE_TYPE_FRIENDCIRCLE:// 朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			// With a supplied image object, the Moments post carries only the image and target
			// URL; title and content are not set.
			if (sd.getImage() == null) {
				circleMedia.setTargetUrl(url);
				circleMedia.setTitle(title);
				circleMedia.setShareContent(content);
				circleMedia.setShareMedia(umimage);
			} else {
				circleMedia.setShareImage(umimage);
				circleMedia.setTargetUrl(url);
			}

			mController.setShareMedia(circleMedia);
			mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, mPostListener);
			break;
		case SHARE_TYPE_WEIBO:// 微博
			// 新浪分享
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			SinaShareContent sinaContent = new SinaShareContent();
			if (TextUtils.isEmpty(weiboContent)) {
				weiboContent = title + content + url;
			}
			sinaContent.setShareContent(weiboContent);
			sinaContent.setShareImage(umimage);
			mController.setShareMedia(sinaContent);
			mController.postShare(mActivity, SHARE_MEDIA.SINA, mPostListener);
			break;
		case SHARE_TYPE_QQ:// QQ
			// QQ分享
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(content);
			qqShareContent.setTitle(title);
			qqShareContent.setShareMedia(umimage);
			qqShareContent.setTargetUrl(url);
			mController.setShareMedia(qqShareContent);
			mController.postShare(mActivity, SHARE_MEDIA.QQ, mPostListener);
			break;
		case SHARE_TYPE_QZONE:// QQ空间
			QZoneShareContent qzone = new QZoneShareContent();

			// Both branches set the same text fields and differ only in using setShareMedia or
			// setShareImage for the image.
			if (sd.getImage() == null) {
				qzone.setShareContent(content);
				qzone.setTargetUrl(url);
				qzone.setTitle(title);
				qzone.setShareMedia(umimage);
			} else {
				qzone.setShareContent(content);
				qzone.setTargetUrl(url);
				qzone.setTitle(title);
				qzone.setShareImage(umimage);
			}

			mController.setShareMedia(qzone);
			mController.postShare(mActivity, SHARE_MEDIA.QZONE, mPostListener);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the share type code; shareSuccess is the only method the shown code calls.
	 */
	public interface ShareResult {
		void shareSuccess(int type);

		void shareFail(int type);

		void shareCancel(int type);
	}

}
