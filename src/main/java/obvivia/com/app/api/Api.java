/*
 * Declares the backend as a Retrofit interface. Each method's @POST path is joined to the base
 * URL, the BaseRequest body is written as JSON by Gson, and the reply is decoded by Gson into a
 * BaseResponse of the declared type. getDefault lazily builds one proxy, caches it in the nested
 * Holder and hands it to every screen. Callers then compose a scheduler and subscribe, as the
 * activities do with RxSchedulers.io_main and RxResquest. The interface has no state of its own
 * beyond Holder's two static fields.
 */
package obvivia.com.app.api;

import java.util.List;
import java.util.concurrent.TimeUnit;

import obvivia.com.app.api.ben.AddMyCardReqData;
import obvivia.com.app.api.ben.AplayMoneyReqData;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.api.ben.BindMobileReqData;
import obvivia.com.app.api.ben.ChangpwReqData;
import obvivia.com.app.api.ben.DeletePlayRecordReqData;
import obvivia.com.app.api.ben.DeviceSignReqData;
import obvivia.com.app.api.ben.GetCategoryListReqData;
import obvivia.com.app.api.ben.GetCategryReqData;
import obvivia.com.app.api.ben.GetHotListReqData;
import obvivia.com.app.api.ben.GetPayResultReqData;
import obvivia.com.app.api.ben.GetVideoDetailReqData;
import obvivia.com.app.api.ben.ListReqData;
import obvivia.com.app.api.ben.LoginReqData;
import obvivia.com.app.api.ben.MyTeamReqData;
import obvivia.com.app.api.ben.PayRechargeReqData;
import obvivia.com.app.api.ben.PaySubmitReqData;
import obvivia.com.app.api.ben.PayVipReqData;
import obvivia.com.app.api.ben.ProductDetailReqData;
import obvivia.com.app.api.ben.ProductPayReqData;
import obvivia.com.app.api.ben.RedeemCardReqData;
import obvivia.com.app.api.ben.RegisiterInfoReqData;
import obvivia.com.app.api.ben.RegisiterReqData;
import obvivia.com.app.api.ben.SearchReqData;
import obvivia.com.app.api.ben.SendCodeLogReqData;
import obvivia.com.app.api.ben.SendCodeReqData;
import obvivia.com.app.api.ben.SuggestionReqData;
import obvivia.com.app.api.ben.UpImageReqData;
import obvivia.com.app.api.ben.UpuserInfoData;
import obvivia.com.app.api.ben.UserBehaviorReqData;
import obvivia.com.app.bean.AplayMoenyBefore;
import obvivia.com.app.bean.BankCard;
import obvivia.com.app.bean.BannerItem;
import obvivia.com.app.bean.BuyMembers;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.CheckVersionResq;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.bean.MyTeamResq;
import obvivia.com.app.bean.OrderItem;
import obvivia.com.app.bean.PayResult;
import obvivia.com.app.bean.PaySubmitResult;
import obvivia.com.app.bean.ProductItem;
import obvivia.com.app.bean.PromoteBonus;
import obvivia.com.app.bean.RedeemCardResult;
import obvivia.com.app.bean.ShareDes;
import obvivia.com.app.bean.SysMessageItem;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.bean.VideoDetail;
import obvivia.com.app.bean.VideoItem;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend's endpoints. Every call is a POST of a BaseRequest to "api/" + the method name,
 * answered with a BaseResponse.
 */
public interface Api {

    /**
     * hostType names the server; the app has one, at ApiConstants.BASE_URL. The instance is kept
     * and built again only when BASE_URL has changed since.
     */
    static Api getDefault(int hostType) {
        // Locking on Holder.class makes the check and the build one step, so threads racing on
        // first use or after a URL change get a single instance.
        synchronized (Holder.class) {
            // hostType is never read, so every value returns the same instance.
            String url = ApiConstants.BASE_URL;
            if (Holder.api == null || !url.equals(Holder.baseUrl)) {
                // Timeouts are 15 s to connect and 20 s for each read and write; a slower server
                // fails the call with an error rather than hanging.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .build();
                // Retrofit rejects a base URL that does not end in "/". Relative paths like
                // "api/Login" are appended after its last segment, so a base ending in .../v1/
                // gives .../v1/api/Login.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(url)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build();
                // Both fields are written together inside the lock, so baseUrl always names the
                // URL the cached proxy was built from.
                Holder.api = retrofit.create(Api.class);
                Holder.baseUrl = url;
            }
            return Holder.api;
        }
    }

    /**
     * The built instance and the address it was built for.
     */
    final class Holder {
        /**
         * Only touched inside getDefault's synchronized block.
         */
        private static Api api;
        private static String baseUrl;

        private Holder() {
        }
    }

    // ---- device, account ----

    @POST("api/deviceSignIn")
    Observable<BaseResponse<DeviceSignData>> deviceSignIn(@Body BaseRequest<DeviceSignReqData> req);

    /**
     * LoginActivity fills this body with the trimmed mobile and the MD5 of the password, and reads
     * userId, token and mobile from the answer.
     */
    @POST("api/Login")
    Observable<BaseResponse<UserInfo>> Login(@Body BaseRequest<LoginReqData> req);

    @POST("api/SendCode")
    Observable<BaseResponse<String>> SendCode(@Body BaseRequest<SendCodeReqData> req);

    @POST("api/SendCodeLog")
    Observable<BaseResponse<String>> SendCodeLog(@Body BaseRequest<SendCodeLogReqData> req);

    @POST("api/Regisiter")
    Observable<BaseResponse<UserInfo>> Regisiter(@Body BaseRequest<RegisiterReqData> req);

    @POST("api/RegisiterInfo")
    Observable<BaseResponse<String>> RegisiterInfo(@Body BaseRequest<RegisiterInfoReqData> req);

    /**
     * Endpoints typed BaseRequest<BaseReq> share one body type, so a field added to BaseReq goes
     * to all of them.
     */
    @POST("api/Loginout")
    Observable<BaseResponse<String>> Loginout(@Body BaseRequest<BaseReq> req);

    /**
     * Answers a String that ChangePassActivity ignores; reaching its success callback is the only
     * signal it uses.
     */
    @POST("api/ChangePassword")
    Observable<BaseResponse<String>> ChangePassword(@Body BaseRequest<ChangpwReqData> req);

    @POST("api/getUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Body BaseRequest<BaseReq> req);

    @POST("api/upUserInfo")
    Observable<BaseResponse<String>> upUserInfo(@Body BaseRequest<UpuserInfoData> req);

    /**
     * Like several calls below, the answer is decoded as DeviceSignData, the type deviceSignIn
     * returns, so changing that class changes the parsing of all of them.
     */
    @POST("api/upImage")
    Observable<BaseResponse<DeviceSignData>> upImage(@Body BaseRequest<UpImageReqData> req);

    @POST("api/bindMobile")
    Observable<BaseResponse<DeviceSignData>> bindMobile(@Body BaseRequest<BindMobileReqData> req);

    @POST("api/Suggestion")
    Observable<BaseResponse<String>> Suggestion(@Body BaseRequest<SuggestionReqData> req);

    @POST("api/checkVersopn")
    Observable<BaseResponse<CheckVersionResq>> checkVersopn(@Body BaseRequest<BaseReq> req);

    /**
     * ListReqData is shared by every list call that takes it (messages, collections, play records,
     * orders, bonuses), so its fields apply to all of them.
     */
    @POST("api/GetSysMessageList")
    Observable<BaseResponse<List<SysMessageItem>>> GetSysMessageList(@Body BaseRequest<ListReqData> req);

    @POST("api/reportBehavior")
    Observable<BaseResponse<DeviceSignData>> reportBehavior(@Body BaseRequest<UserBehaviorReqData> req);

    // ---- home, categories, videos ----

    @POST("api/Getbanner")
    Observable<BaseResponse<List<BannerItem>>> Getbanner(@Body BaseRequest<BaseReq> req);

    @POST("api/GetcategoryLevel1")
    Observable<BaseResponse<List<CategoryLeve>>> GetcategoryLevel1(@Body BaseRequest<BaseReq> req);

    @POST("api/GetcategoryLevel2")
    Observable<BaseResponse<List<CategoryLeve>>> GetcategoryLevel2(@Body BaseRequest<GetCategryReqData> req);

    @POST("api/GetHotVideoList")
    Observable<BaseResponse<List<VideoItem>>> GetHotVideoList(@Body BaseRequest<GetHotListReqData> req);

    /**
     * The level-1 and level-2 video lists share GetCategoryListReqData and differ only in path.
     */
    @POST("api/GetcategoryLevel1VideoList")
    Observable<BaseResponse<List<VideoItem>>> GetcategoryLevel1VideoList(@Body BaseRequest<GetCategoryListReqData> req);

    @POST("api/GetcategoryLevel2VideoList")
    Observable<BaseResponse<List<VideoItem>>> GetcategoryLevel2VideoList(@Body BaseRequest<GetCategoryListReqData> req);

    @POST("api/Search")
    Observable<BaseResponse<List<VideoItem>>> Search(@Body BaseRequest<SearchReqData> req);

    @POST("api/GetVideoDetail")
    Observable<BaseResponse<VideoDetail>> GetVideoDetail(@Body BaseRequest<GetVideoDetailReqData> req);

    /**
     * Praise add and delete, collection add and play add all take GetCategryReqData. The deletions
     * of collections and of play records both take DeletePlayRecordReqData. Edit those classes
     * with all their users in mind.
     */
    @POST("api/AddPraiseRecord")
    Observable<BaseResponse<DeviceSignData>> AddPraiseRecord(@Body BaseRequest<GetCategryReqData> req);

    @POST("api/DeleteOnePraiseRecord")
    Observable<BaseResponse<DeviceSignData>> DeleteOnePraiseRecord(@Body BaseRequest<GetCategryReqData> req);

    @POST("api/AddCollectionRecord")
    Observable<BaseResponse<DeviceSignData>> AddCollectionRecord(@Body BaseRequest<GetCategryReqData> req);

    @POST("api/DeleteCollectionRecord")
    Observable<BaseResponse<DeviceSignData>> DeleteCollectionRecord(@Body BaseRequest<DeletePlayRecordReqData> req);

    @POST("api/GetCollectionListRecordList")
    Observable<BaseResponse<List<VideoItem>>> GetCollectionListRecordList(@Body BaseRequest<ListReqData> req);

    @POST("api/AddPlayRecord")
    Observable<BaseResponse<DeviceSignData>> AddPlayRecord(@Body BaseRequest<GetCategryReqData> req);

    @POST("api/DeletePlayRecord")
    Observable<BaseResponse<String>> DeletePlayRecord(@Body BaseRequest<DeletePlayRecordReqData> req);

    @POST("api/GetPlayRecordList")
    Observable<BaseResponse<List<VideoItem>>> GetPlayRecordList(@Body BaseRequest<ListReqData> req);

    // ---- membership, payment ----

    @POST("api/getBuyMembers")
    Observable<BaseResponse<BuyMembers>> getBuyMembers(@Body BaseRequest<BaseReq> req);

    /**
     * PaySubmit, PayVip, PayRecharge and payProduct all answer PaySubmitResult, while getPayResult
     * answers a separate PayResult.
     */
    @POST("api/PaySubmit")
    Observable<BaseResponse<PaySubmitResult>> PaySubmit(@Body BaseRequest<PaySubmitReqData> req);

    @POST("api/PayVip")
    Observable<BaseResponse<PaySubmitResult>> PayVip(@Body BaseRequest<PayVipReqData> req);

    @POST("api/PayRecharge")
    Observable<BaseResponse<PaySubmitResult>> PayRecharge(@Body BaseRequest<PayRechargeReqData> req);

    @POST("api/getPayResult")
    Observable<BaseResponse<PayResult>> getPayResult(@Body BaseRequest<GetPayResultReqData> req);

    @POST("api/RedeemCard")
    Observable<BaseResponse<RedeemCardResult>> RedeemCard(@Body BaseRequest<RedeemCardReqData> req);

    @POST("api/getMyOrder")
    Observable<BaseResponse<List<OrderItem>>> getMyOrder(@Body BaseRequest<ListReqData> req);

    @POST("api/getProducts")
    Observable<BaseResponse<List<ProductItem>>> getProducts(@Body BaseRequest<BaseReq> req);

    @POST("api/getProductDetail")
    Observable<BaseResponse<ProductItem>> getProductDetail(@Body BaseRequest<ProductDetailReqData> req);

    @POST("api/payProduct")
    Observable<BaseResponse<PaySubmitResult>> payProduct(@Body BaseRequest<ProductPayReqData> req);

    // ---- wallet, bank card, referral ----

    @POST("api/myCardInfo")
    Observable<BaseResponse<BankCard>> myCardInfo(@Body BaseRequest<BaseReq> req);

    /**
     * AddBankCardActivity fills this body but hands it to the code screen instead of calling here
     * directly.
     */
    @POST("api/addMyCard")
    Observable<BaseResponse<DeviceSignData>> addMyCard(@Body BaseRequest<AddMyCardReqData> req);

    /**
     * The body is only BaseReq, so no card identifier is sent with the deletion.
     */
    @POST("api/deleteMyCard")
    Observable<BaseResponse<DeviceSignData>> deleteMyCard(@Body BaseRequest<BaseReq> req);

    @POST("api/aplayMoneyBefore")
    Observable<BaseResponse<AplayMoenyBefore>> aplayMoneyBefore(@Body BaseRequest<BaseReq> req);

    @POST("api/aplayMoney")
    Observable<BaseResponse<DeviceSignData>> aplayMoney(@Body BaseRequest<AplayMoneyReqData> req);

    @POST("api/getMyPromoteBonus")
    Observable<BaseResponse<List<PromoteBonus>>> getMyPromoteBonus(@Body BaseRequest<ListReqData> req);

    /**
     * Unlike the other list calls, the team list takes its own MyTeamReqData rather than
     * ListReqData.
     */
    @POST("api/getMyTeam")
    Observable<BaseResponse<List<MyTeamResq>>> getMyTeam(@Body BaseRequest<MyTeamReqData> req);

    @POST("api/getCodeDes")
    Observable<BaseResponse<ShareDes>> getCodeDes(@Body BaseRequest<BaseReq> req);
}
