/*
 * Supplies the home screen's banner, category and hot-video data as Rx observables. Each one is
 * built from a request on Api.getDefault(1). The banner and category requests carry a null
 * payload; the hot-video request carries the id passed in.
 */
package obvivia.com.app.model;

import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.BaseResponse;
import obvivia.com.app.api.ben.GetHotListReqData;
import obvivia.com.app.bean.BannerItem;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.contract.MainFirstContract;

import java.util.List;

import rx.Observable;

public class MainFirstModel implements MainFirstContract.Model {
    @Override
    public Observable<BaseResponse<List<BannerItem>>> LoadBanner() {
        return Api.getDefault(1).Getbanner(new BaseRequest<>(null));
    }

    @Override
    public Observable<BaseResponse<List<CategoryLeve>>> LoadCategory() {
        return Api.getDefault(1).GetcategoryLevel1(new BaseRequest<>(null));
    }

    @Override
    public Observable<BaseResponse<List<VideoItem>>> LoadHotVideos(long lastid) {
        // lastid is wrapped in GetHotListReqData and sent as the request body.
        return Api.getDefault(1).GetHotVideoList(new BaseRequest<>(new GetHotListReqData(lastid)));
    }
}
