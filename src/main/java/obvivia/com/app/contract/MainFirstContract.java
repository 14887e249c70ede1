/*
 * Defines the three roles behind the first screen. Presenter methods request categories, banners
 * or a page of hot videos through the Model's matching Observable methods. The results reach the
 * View's three setters. FirstFragment implements View and creates MainFirstPresenter and
 * MainFirstModel for the other two roles.
 */
package obvivia.com.app.contract;

import android.content.Context;

import com.base.common.base.BaseModel;
import com.base.common.base.BasePresenter;
import com.base.common.base.BaseView;

import obvivia.com.app.api.BaseResponse;
import obvivia.com.app.bean.BannerItem;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;

import java.util.List;

import rx.Observable;

public interface MainFirstContract {
    //对于经常使用的关于UI的方法可以定义到BaseView中，如显示隐藏进度条，和显示文字消息
abstract   class Presenter extends BasePresenter<View,Model> {
       public abstract void updateCategory(Context context);
       public abstract void UpdateBanner(Context context);
       /**
        * lasteId is the paging cursor: FirstFragment passes 0 for the first page and the last
        * loaded item's sort value for later pages.
        */
       public abstract void  LoadHotVideos(long lasteId,Context context);

    }

    interface  View extends BaseView{
         void LoadHotVideoSuccess(List<VideoItem> data);
         void SetCategory(List<CategoryLeve> data);
         void SetBanner(List<BannerItem> data);
    }

    interface  Model extends BaseModel {
        Observable<BaseResponse<List<CategoryLeve>>> LoadCategory();
        Observable<BaseResponse<List<BannerItem>>> LoadBanner();
        /**
         * Receives the same cursor the presenter was given; each response is wrapped in
         * BaseResponse.
         */
        Observable<BaseResponse<List<VideoItem>>> LoadHotVideos(long lasteid);
    }


}
