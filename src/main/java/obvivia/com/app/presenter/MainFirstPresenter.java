/*
 * Loads the banner, the category list and the hot videos through the model and pushes each result
 * to the view. Each call composes the observable with RxSchedulers.io_main() and wraps the
 * handling in an RxResquest whose Next receives only the unwrapped data of a successful response.
 * The subscriber is added to mRxManage along with the presenter's other subscriptions.
 */
package obvivia.com.app.presenter;

import android.content.Context;

import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.bean.BannerItem;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.contract.MainFirstContract;
import obvivia.com.app.utils.RxResquest;

import java.util.List;

public class MainFirstPresenter extends MainFirstContract.Presenter {
    @Override
    public void UpdateBanner(Context context) {
        // The one-argument RxResquest gives RxSubscriber a null context and false, so the context
        // passed here serves only the logout path for code 410006.
        mRxManage.add(mModel.LoadBanner().compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<BannerItem>>(context) {

                    @Override
                    protected void Error(String message) {

                    }

                    @Override
                    protected void Next(List<BannerItem> response) {
                        mView.SetBanner(response);
                    }
                }.rxSubscriber));
    }

    @Override
    public void updateCategory(Context context) {
        mRxManage.add(mModel.LoadCategory().compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<CategoryLeve>>(context) {

                    @Override
                    protected void Error(String message) {
                    }

                    @Override
                    protected void Next(List<CategoryLeve> response) {
                        mView.SetCategory(response);
                    }
                }.rxSubscriber));
    }

    @Override
    public void LoadHotVideos(long lastid,Context context) {
        mRxManage.add(mModel.LoadHotVideos(lastid).compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<VideoItem>>(context) {

                    // Unlike the banner and category loads, a failed hot-video load is passed to
                    // the view through showErrorTip.
                    @Override
                    protected void Error(String message) {
                        mView.showErrorTip(message);

                    }

                    @Override
                    protected void Next(List<VideoItem> response) {
                        mView.LoadHotVideoSuccess(response);
                    }
                }.rxSubscriber));
    }
}
