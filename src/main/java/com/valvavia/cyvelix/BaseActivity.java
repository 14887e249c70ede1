/*
 * Base for screens whose layout and widgets are looked up by resource name through
 * ResourceIDFinder. onCreate resolves getViewName to a layout id and takes an optional theme and
 * loading-dialog callback from the UI config. It then sets the content, wires the shared title bar
 * and calls getDataIntent, initView and setUpData in that order. The loading and message dialogs
 * go to callbacks from the config when these exist; otherwise built-in ProgressDialog and
 * ChatDialog instances are created lazily and kept per activity. onDestroy closes these and calls
 * releaseResource. The title-bar helpers accept a layout that lacks those widgets and then do
 * nothing.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelix.config.ActivityUIConfigParamData;
import com.cyvelix.config.KF5ActivityUiConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.DialogBtnClickCallBack;
import com.cyvelix.config.api.HttpRequestLoadingDialogCallBack;
import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;
import com.cyvelix.view.ProgressDialog;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * 提供一个共用的HTTP_OK常量
	 */
	protected static final int HTTP_OK 		= 0;

	/**
	 * 声明一个返回上个界面的图标变量
	 */
	private ImageView backImg;
	/**
	 * 声明一个标题
	 */
	
	private TextView tvTitle;
	/**
	 * 声明一个右侧的标题
	 */
	protected TextView tvRightView;

	/**
	 * 所有界面的布局文件名称
	 */
	private String layoutName;
	/**
	 * 当前的Activity
	 */
	protected Activity activity;
	/**
	 * 加载框
	 */
	private ProgressDialog dialogView;
	/**
	 * When set, showDialog and closeDialog hand off entirely to it and dialogView is never
	 * created.
	 */
	private HttpRequestLoadingDialogCallBack httpRequestLoadingDialogCallBack;
	/**
	 * Created on the first one-button call and reused afterwards.
	 */
	private ChatDialog chatDialogOneBtn;
	private ChatDialog chatDialogTwoBtn;
	/**
	 * 界面资源接口
	 */
	
	protected KF5ActivityUiConfig kf5ActivityUiConfig;
	
	/**
	 * Resolved by name; if no layout id above 0 is found, onCreate only shows a toast and none of
	 * the init hooks run.
	 */
	protected abstract String getViewName();

	/**
	 * Runs after setContentView, initBaseView and getDataIntent, so the widgets and intent data
	 * are ready.
	 */
	protected abstract void initView();

	/**
	 * Default no-op; runs last in onCreate.
	 */
	protected void setUpData(){

	}

	/**
	 * 获取intent传递过来的数据
	 */
	protected void getDataIntent() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception in this sequence is printed and swallowed, and the activity stays open
		// with whatever was set up before the failure.
		try {
			activity = this;
			layoutName = getViewName();// layoutname交给子类处理，
			// ResourceIDFinder is initialised once, with the first activity that finds it empty.
			if(ResourceIDFinder.isObjNull()){
				ResourceIDFinder.init(activity);
			}
			if(getLayoutResourceID() > 0){
				kf5ActivityUiConfig = CYVELIXActivityUIManager.getKf5ActivityUiConfig();
				if(kf5ActivityUiConfig != null){
					httpRequestLoadingDialogCallBack = kf5ActivityUiConfig.getHttpRequestLoadingDialogCallBack();//获取dialog自定义回调
					// setTheme must precede setContentView for the theme to reach the inflated
					// views.
					if(kf5ActivityUiConfig.getThemeId() > 0){
						setTheme(kf5ActivityUiConfig.getThemeId());
					}
				}
				setContentView(getLayoutResourceID());
				initBaseView();
				getDataIntent();//获取传递的数据
				initView();
				setUpData();//获取数据
			} else {
				showToast("名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy of any subclass.
		CYVELIXConfig.INSTANCE.releaseResource();
		// Dialogs still showing would leak this activity's window.
		closeDialog();
		if (chatDialogOneBtn != null) chatDialogOneBtn.dismiss();
		if (chatDialogTwoBtn != null) chatDialogTwoBtn.dismiss();
	}

	/**
	 * 初始化公共控件
	 */
	private void initBaseView() {
		try {
			// getWidgetByName throws for an unknown id name; the catch below then skips all
			// remaining widgets, leaving tvTitle and tvRightView null.
			backImg = getWidgetByName("kf5_return_img");// 头视图
			if (backImg != null){
				backImg.setOnClickListener(this);
				if(kf5ActivityUiConfig != null){
					if(kf5ActivityUiConfig.getBackImgSource() != 0){
						backImg.setImageResource(kf5ActivityUiConfig.getBackImgSource());
					}
				}
			}
			RelativeLayout relativeTopLayout = getWidgetByName("kf5_top_layout");
			if(relativeTopLayout != null){
				if(kf5ActivityUiConfig != null){
					// TITLEBAR_BG marks the unset value; only other colours are applied.
					if(kf5ActivityUiConfig.getTopBarBackground() != ActivityUIConfigParamData.TITLEBAR_BG){
						relativeTopLayout.setBackgroundColor(kf5ActivityUiConfig.getTopBarBackground());
					}
					int height = kf5ActivityUiConfig.getTopBarHeight();
					if(height > 0){
						// Replaces the XML params with fresh RelativeLayout params, dropping any
						// rules or margins they had; the height is in pixels.
						relativeTopLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
					}
				}
			}
			tvTitle = getWidgetByName("kf5_title");
			if(tvTitle != null){
				if(kf5ActivityUiConfig != null){
					// -1 and 22 count as unset, so a configured size of exactly 22 is skipped and
					// the XML size stays.
					if(kf5ActivityUiConfig.getTvTitleTextColor() != -1){
						tvTitle.setTextColor(kf5ActivityUiConfig.getTvTitleTextColor());
					}
					if(kf5ActivityUiConfig.getTvTitleTextSize() != 22){
						tvTitle.setTextSize(kf5ActivityUiConfig.getTvTitleTextSize());
					}
				}
			}
			tvRightView = getWidgetByName("kf5_right_text_view");// 头视图
			if (tvRightView != null){
				tvRightView.setOnClickListener(this);
			}
			if(tvRightView != null ){
				if(kf5ActivityUiConfig != null){
					// Applied only for a positive id that resolves to a colour state list.
					if(kf5ActivityUiConfig.getTvRightViewTextColorId() > 0 && getResources().getColorStateList(kf5ActivityUiConfig.getTvRightViewTextColorId()) != null){
						tvRightView.setTextColor(getResources().getColorStateList(kf5ActivityUiConfig.getTvRightViewTextColorId()));
					}
					// 20 counts as unset, just as 22 does for the title.
					if(kf5ActivityUiConfig.getTvRightViewTextSize() != 20){
						tvRightView.setTextSize(kf5ActivityUiConfig.getTvRightViewTextSize());
					}
					if(kf5ActivityUiConfig.getTvRightViewBackgroundSoure() != 0){
						tvRightView.setBackgroundResource(kf5ActivityUiConfig.getTvRightViewBackgroundSoure());	
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给全局的TvRightView设置其显示内容专用
	 *
	 * @param text
	 */
	protected void setTvRightViewText(String text) {
		// Null or empty text is ignored, so this cannot clear the label.
		if(tvRightView != null &&  !TextUtils.isEmpty(text)){
			tvRightView.setText(text);
		}
	}
	
	/**
	 * 设置TvRightView不可见
	 */
	protected void setTvRightViewInvisible(){
		if(tvRightView != null){
			tvRightView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置tvTitle不可见
	 */
	protected void setTvTitleInvisible(){
		if(tvTitle != null){
			tvTitle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取tvRightView可用性
	 */
	protected boolean isTvRightViewEnable(){
		if(tvRightView != null){
			return tvRightView.isEnabled();
		} else {
			return false;
		}
	}
	
	/**
	 * 设置tvRightView可用性
	 *
	 * @param enable
	 */
	protected void setTvRightViewEnable(boolean enable){
		if(tvRightView != null){
			tvRightView.setEnabled(enable);
		}
	}
	
	/**
	 * 给全局的TvTitle设置其显示内容专用
	 *
	 * @param text
	 */
	protected void setTvTitleText(String text) {
		if(tvTitle != null &&  !TextUtils.isEmpty(text)){
			tvTitle.setText(text);
		}
	}
	/**
	 * 获取tvTitle
	 *
	 * @return
	 */
	protected String getTvTitleText(){
		if(tvTitle != null){
			return tvTitle.getText().toString();
		}else {
			// Returns an empty string rather than null when the layout has no title view.
			return "";
		}
	}
	/**
	 * tvTitle是否正显示
	 *
	 * @return
	 */
	protected boolean isTvTitleShown(){
		if(tvTitle != null){
			// isShown is true only when the view and all its ancestors are visible.
			return tvTitle.isShown();
		}else {
			return false;
		}
	}
	/**
	 * 当前activity布局的id
	 */
	private int getLayoutResourceID() {
		return ResourceIDFinder.getResLayoutID(layoutName);
	}


	/**
	 * The unchecked generic return lets callers assign to any View subtype without a cast.
	 */
	protected <T extends View> T getWidgetByName(String idName) {
		// Id 0 means the name is unknown and throws. A known id that is absent from this layout
		// returns null. The type is not checked here, so a wrong type fails at the caller.
		int id = getResID(idName);
		if (0 == id) {
			throw new IllegalArgumentException("布局" + layoutName + "中，Id名称为："
					+ idName + "的组件不存在！\n请检查您的代码");
		}
		return findViewById(id);
	}

	/**
	 * 通过id名称找到相应的id值
	 *
	 * @param name id的命名
	 * @return
	 */
	protected int getResID(String name) {
		return ResourceIDFinder.getResIdID(name);
	}

	/**
	 * 通过颜色的命名id，获取到颜色
	 *
	 * @param name
	 * @return
	 */
	protected int getColorByName(String name) {
		return getResources().getColor(ResourceIDFinder.getResColorID(name));
	}

	/**
	 * 通过dimen的名称获取dimen的值
	 *
	 * @param name
	 * @return
	 */
	protected int getDimensionByName(String name) {
		// Returns the resource id from ResourceIDFinder, not a resolved pixel size.
		return ResourceIDFinder.getResDimenID(name);
	}

	/**
	 * 通过图片的资源名称，获取图片
	 *
	 * @param name
	 * @return
	 */
	protected Drawable getResDrawableByName(String name) {
		return getResources().getDrawable(ResourceIDFinder.getResDrawableID(name));
	}

	/**
	 * 通过anim动画的名称获取资源id
	 */
	protected int getResAnimIDByAnimName(String name) {
		return ResourceIDFinder.getResAnimID(name);
	}

	/**
	 * 获取strings中的常量
	 *
	 * @param name 名称
	 * @return
	 */
	protected String getResString(String name) {
		return getString(ResourceIDFinder.getResStringID(name));
	}

	/**
	 * 根据布局名称，获取布局参数id
	 *
	 * @param name 布局名称
	 */
	protected int getResLayoutID(String name) {
		return ResourceIDFinder.getResLayoutID(name);
	}

	/**
	 * 启动Activity
	 *
	 * @param cls activity对应的字节码
	 */
	protected void startActivityWithoutExtras(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 携带数据，启动Activity
	 *
	 * @param cls    activity对应的字节码
	 * @param bundle bundle数据
	 */
	protected void startActivityWithExtras(Class<?> cls, Bundle bundle) {
		Intent inten = new Intent(this, cls);
		inten.putExtras(bundle);
		startActivity(inten);
	}

	/**
	 * 显示加载框
	 */
	protected void showDialog(String message) {
		try {
			// The custom callback receives the message as given, including null or empty.
			if(httpRequestLoadingDialogCallBack != null){
				httpRequestLoadingDialogCallBack.onHttpRequestStart(activity, message);
			}else {
				// Reused across calls; an empty message leaves the previous content in place.
				if (dialogView == null) {
					dialogView = new ProgressDialog(activity);
				}
				if(!TextUtils.isEmpty(message)) {
					dialogView.setContent(message);
				}
				dialogView.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断Dialog是否正在显示
	 */
	protected boolean isDialogShowing() {
		// Only tracks the built-in dialog, so with a loading callback configured this is always
		// false.
		return dialogView != null && dialogView.isShowing();
	}

	/**
	 * 关闭加载框
	 */
	protected void closeDialog() {
		try {
			if(httpRequestLoadingDialogCallBack != null){
				httpRequestLoadingDialogCallBack.onHttpRequestFinish(activity);
			}else {
				if (dialogView != null) {
					dialogView.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示提示性的Message
	 */
	protected void showToast(String message) {
		try {
			Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 通过Toast显示网络请求失败
	 */
	protected void showInternetErrorToast() {
		try {
			Toast.makeText(activity, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示网络请求失败，使用Dialog提示，比Toast提示醒目
	 */
	protected void showInternetRequestNotOkDialog(String message) {
		if (!TextUtils.isEmpty(message)) {
			// Null or empty messages fall back to a generic failure text.
			showDialogWithOneBtn("温馨提示", message, "确定", null);
		}else {
			showDialogWithOneBtn("温馨提示", "请求失败", "确定", null);
		}
	}

	/**
	 * 一个按钮的Dialog
	 * @param title dialog标题
	 * @param message dialog信息
	 * @param BtnText 按钮的文字
	 */
	protected void showDialogWithOneBtn(String title, String message, String BtnText, final OnDialogBtnClickCallBack onDialogBtnClickCallBack){
		try {
			if(kf5ActivityUiConfig != null && kf5ActivityUiConfig.getUserDefinedDialogCallBack() != null){
				// The custom dialog gets BtnText as its only (negative) label and no positive one,
				// so its single button calls onLeftBtnClick, as the built-in dialog's does.
				kf5ActivityUiConfig.getUserDefinedDialogCallBack().onShowUserDefinedDialog(activity, title, message,
						BtnText, null, new DialogBtnClickCallBack() {
							@Override
							public void onPositiveBtnClick() {
								if(onDialogBtnClickCallBack != null){
									onDialogBtnClickCallBack.onRightBtnClick();
								}
							}

							@Override
							public void onNegativeBtnClick() {
								if(onDialogBtnClickCallBack != null){
									onDialogBtnClickCallBack.onLeftBtnClick();
								}
							}
						});
			}else {
				// Built only on the first call; each call sets its own title, message, text and
				// callback on it.
				if (chatDialogOneBtn == null) {
					chatDialogOneBtn = new ChatDialog(activity);
				}
				chatDialogOneBtn.setTitle(title).setMessage(message).setLeftButton(BtnText, new ChatDialog.onClickListener() {

					@Override
					public void onClick(ChatDialog dialog) {
						dialog.dismiss();
						if(onDialogBtnClickCallBack != null){
							onDialogBtnClickCallBack.onLeftBtnClick();
						}
					}
				});
				chatDialogOneBtn.show();
			}
		}catch (Exception exp){
			exp.printStackTrace();
		}
	}

	/**
	 * 两个按钮的Dialog
	 */
	public void showDialogWithTwoBtn(String title, String message, String leftBtn, String rightBtn, final OnDialogBtnClickCallBack onDialogBtnClickCallBack){
		try {
			if(kf5ActivityUiConfig != null && kf5ActivityUiConfig.getUserDefinedDialogCallBack() != null){
				kf5ActivityUiConfig.getUserDefinedDialogCallBack().onShowUserDefinedDialog(activity, title, message,
						 leftBtn, rightBtn, new DialogBtnClickCallBack() {
							@Override
							public void onPositiveBtnClick() {
								if(onDialogBtnClickCallBack != null){
									onDialogBtnClickCallBack.onRightBtnClick();
								}
							}

							@Override
							public void onNegativeBtnClick() {
								if(onDialogBtnClickCallBack != null){
									onDialogBtnClickCallBack.onLeftBtnClick();
								}
							}
				});
			}else {
				// Same caching as the one-button dialog: each call's arguments take effect.
				if (chatDialogTwoBtn == null) {
					chatDialogTwoBtn = new ChatDialog(activity);
				}
				chatDialogTwoBtn.setTitle(title).setMessage(message).setLeftButton(leftBtn, new ChatDialog.onClickListener() {
					@Override
					public void onClick(ChatDialog dialog) {
						dialog.dismiss();
						if(onDialogBtnClickCallBack != null){
							onDialogBtnClickCallBack.onLeftBtnClick();
						}
					}
				}).setRightButton(rightBtn, new ChatDialog.onClickListener() {
					@Override
					public void onClick(ChatDialog dialog) {
						dialog.dismiss();
						if(onDialogBtnClickCallBack != null){
							onDialogBtnClickCallBack.onRightBtnClick();
						}
					}
				});
				chatDialogTwoBtn.show();
			}
		}catch (Exception exp){
			exp.printStackTrace();
		}
	}


	/**
	 * Both dialog paths map the left or negative button to onLeftBtnClick and the right or
	 * positive one to onRightBtnClick.
	 */
	public interface OnDialogBtnClickCallBack{
		/**
		 * 对于一个Btn，或者两个Btn中的左侧按钮而言(用户传递过来的是吗，请对应好)
		 */
		void onLeftBtnClick();

		/**
		 * 只针对于两个Btn中的右侧而言(用户传递过来的是吗，请对应好)
		 */
		void onRightBtnClick();
	}

	/**
	 * BaseActivity的子类，我们默认就认为他们实现了OnClickListener这个接口
	 * 故将此方法实现在BaseActivity中，只需要子类在点击需要监听的控件是，复写
	 * 此方法即可。如此就无需被迫复写一些自己无需使用的控件的事件监听
	 */
	@Override
	public void onClick(View v) {
		// Clicks on tvRightView also arrive here; subclasses that override this should call super
		// to keep the back button working.
		if (v == backImg) {// 头视图
			finish();
		}
	}


}
