/*
 * Presenter for a content detail screen that calls its view only after checking getView() for
 * null, since responses can arrive after the view has detached. It fetches a detail, with or
 * without a text-size label, and requests statistics only after that detail succeeds. It also
 * loads the first page of comments and posts a vote option along with the stored token. Collection
 * records and channels are read and written locally through RealmMannager. The activity serves
 * only to read stored preferences.
 */
package com.lanlalix.qxw.ui.presenter.home.detail;

import android.app.Activity;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.lanlalix.qxw.Lemon.FlowDataEntity;
import com.lanlalix.qxw.Lemon.Lemon;
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener;
import com.lanlalix.qxw.Lemon.listener.OnRequestNullListener;
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener;
import com.lanlalix.qxw.constant.ApiConfig;
import com.lanlalix.qxw.constant.RYConfig;
import com.lanlalix.qxw.entity.NavData;
import com.lanlalix.qxw.entity.home.CommentsInfo;
import com.lanlalix.qxw.entity.home.StatisticsInfo;
import com.lanlalix.qxw.entity.home.data.DetailNewInfo;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;
import com.lanlalix.qxw.entity.set.CollectionInfo;
import com.lanlalix.qxw.ui.bridge.home.DetailNewInfoView;
import com.lanlalix.qxw.utils.RealmMannager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import yst.vodjk.library.utils.DataStoreUtil;

public class DetailOneNewPresenter extends MvpBasePresenter<DetailNewInfoView<DetailNewInfo>> {

    private Activity activity;
    private ArrayList<NavData> navDataList = new ArrayList<>();

    public DetailOneNewPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posts contentId, model and a size label to the app detail path; errors go to showError with
     * their code.
     */
    public void loadNewDetail(final String key, String model) {

        HashMap<String, Object> parame = new HashMap<>();
        parame.put("contentId", key);
        parame.put("model", model);
        // The label comes from the stored text size; for example, a stored 2 sends "large".
        parame.put("size", getSizeLabel());
        Lemon.post()
                .url(ApiConfig.instance.getContentDetailAppPath())
                .params(parame)
                .build()
                .execute(new OnRequestObjectListener<DetailNewInfo>() {
                    @Override
                    public void onSuccess(DetailNewInfo objcet) {

                        if (getView() != null) {
                            // Statistics are requested only after the detail succeeds while a view
                            // is attached, and their result arrives later through showStatistics.
                            loadStatistics(key);
                            getView().showData(objcet);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                        if (getView() != null) {
                            getView().showError(message, errorCode);
                        }
                    }
                });
    }

    /**
     * Same flow as loadNewDetail, but it sends no size label and posts to the other detail path.
     */
    public void loadNewDetailWithoutSize(final String key, String model) {

        HashMap<String, Object> parame = new HashMap<>();
        parame.put("contentId", key);
        parame.put("model", model);
        Lemon.post()
                .url(ApiConfig.instance.getContentDetailPath())
                .params(parame)
                .build()
                .execute(new OnRequestObjectListener<DetailNewInfo>() {
                    @Override
                    public void onSuccess(DetailNewInfo objcet) {

                        if (getView() != null) {
                            loadStatistics(key);
                            getView().showData(objcet);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                        if (getView() != null) {
                            getView().showError(message, errorCode);
                        }
                    }
                });
    }

    public void loadStatistics(String key) {

        HashMap<String, Object> parame = new HashMap<>();
        parame.put("contentId", key);

        Lemon.post()
                .url(ApiConfig.instance.getContentStatPath())
                .params(parame)
                .build()
                .execute(new OnRequestObjectListener<StatisticsInfo>() {
                    @Override
                    public void onSuccess(StatisticsInfo objcet) {

                        if (getView() != null) {
                            getView().showStatistics(objcet);
                        }
                    }

                    // A failed statistics request makes no call on the view.
                    @Override
                    public void onError(int errorCode, String message) {


                    }
                });

    }

    public CollectionInfo findCollection(String contentId) {

        // Matches on the contentId field; what comes back when nothing matches is up to
        // RealmMannager.
        return RealmMannager.getInstance().queryFirst(CollectionInfo.class, "contentId", contentId);
    }

    public void removeCollection(String contentId) {
        RealmMannager.getInstance().deleteWhere(CollectionInfo.class, "contentId", contentId);
    }

    public void addCollection(NewItemEntity info) {

        RealmMannager.getInstance().save(new CollectionInfo(info));
    }

    /**
     * Builds a NewItemEntity from the detail fields and wraps the single thumb in a list, so the
     * saved record has the same shape as one made in addCollection.
     */
    public void addCollectionFromDetail(DetailNewInfo t) {

        List<String> thumbs = new ArrayList<>();
        thumbs.add(t.thumb);
        RealmMannager.getInstance().save(new CollectionInfo(new NewItemEntity(t.contentId, t.model, t.title,
                t.published, t.source, t.topicId, thumbs)));
    }

    /**
     * Always asks for page 1 with 10 items; flow.isMore() tells the view whether more comments
     * exist.
     */
    public void loadComments(String topicId) {

        HashMap<String, Object> parame = new HashMap<>();
        parame.put("topicId", topicId);
        parame.put("page", "1");
        parame.put("pagesize", "10");

        Lemon.post()
                .url(ApiConfig.instance.getCommentListsPath())
                .params(parame)
                .build()
                .enqueueFlow(new OnRequestFlowListener<CommentsInfo>() {
                    @Override
                    public void onSuccess(FlowDataEntity<CommentsInfo> flow) {

                        if (getView()!=null){

                            getView().showComments(flow.getItems(),flow.isMore());
                        }

                    }

                    @Override
                    public void onError(int errorCode, String message) {

                        if (getView()!=null){
                            // Comment errors go to showState, not to showError as detail errors
                            // do.
                            getView().showState(message,errorCode);
                        }

                    }
                });
    }

    /**
     * 保存用户的选择
     */
    public void submitOption(String contentid, String optionid) {
        HashMap<String, Object> parame = new HashMap<>();
        parame.put("contentid", contentid);
        parame.put("optionid", optionid);

        Lemon.post()
                .url(ApiConfig.instance.getContentVotePath())
                .params(parame)
                .token(DataStoreUtil.getInstance(activity).getString(RYConfig.instance.getTokenValueKey(), ""))
                .build()
                .enqueue(new OnRequestNullListener() {
                    @Override
                    public void onSuccess() {

                        if ( getView() != null) {
                            // A successful vote only hides the loading indicator; a failure shows
                            // the server message.
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                        if (getView() != null) {
                            getView().showMessage(message);
                        }
                    }
                });
    }

    // 根据字体大小获取获取相应的标签
    private String getSizeLabel() {

        // A missing key defaults to 1, which maps to "middle".
        int size = DataStoreUtil.getInstance(activity).getInt(RYConfig.instance.getTextSizeKey(), 1);

        if (size == 0) {

            return "small";
        } else if (size == 1) {

            return "middle";
        } else if (size == 2) {

            return "large";
        } else if (size == 3) {

            return "extremely";
        }

        // Any stored value outside 0 to 3 also falls back to "middle"; for example, 7 gives
        // "middle".
        return "middle";
    }

    /**
     * 删除频道
     */
    public void deleteChannel(NavData channel){

     // The instance and static variants make the same RealmMannager call.
     RealmMannager.getInstance().deleteChannel(channel);
    }

    /**
     * 删除频道
     */
    public static void removeChannel(NavData channel){

        RealmMannager.getInstance().deleteChannel(channel);
    }

    /**
     * 更新频道
     */
    public static void updateNavData(NavData channel){

        // Uses the same save call as the collection methods.
        RealmMannager.getInstance().save(channel);
    }
}
