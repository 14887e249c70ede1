package obvivia.com.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.ToastUitl;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.DeletePlayRecordReqData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.view.LearnItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习: the user's collections and play history, one LearnItemView each, shown one at a time by
 * two tabs. "编辑" turns delete mode on for both lists: rows are chosen (addDelID/DelDelID),
 * "删除" deletes the chosen records of the shown list on the server, "清空" all of its records.
 */
public class LearnFragment extends Fragment implements View.OnClickListener {
    LearnItemView collectionView;
    LearnItemView recordView;
    TextView tab_collection;
    TextView tab_record;
    TextView edit;
    View del_bar;
    /** True while the collections list is shown, false for the play history. */
    boolean isCollection = true;
    boolean isdel = false;
    /** Ids of the shown list's chosen rows. */
    List<Long> delIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_learn, container, false);
        tab_collection = root.findViewById(R.id.tab_collection);
        tab_record = root.findViewById(R.id.tab_record);
        edit = root.findViewById(R.id.edit);
        del_bar = root.findViewById(R.id.del_bar);
        tab_collection.setOnClickListener(this);
        tab_record.setOnClickListener(this);
        edit.setOnClickListener(this);
        root.findViewById(R.id.del).setOnClickListener(this);
        root.findViewById(R.id.clear_all).setOnClickListener(this);

        FrameLayout content = root.findViewById(R.id.learn_content);
        collectionView = new LearnItemView(getActivity(), this, true);
        recordView = new LearnItemView(getActivity(), this, false);
        content.addView(collectionView.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(recordView.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showList(true);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_collection:
                showList(true);
                break;
            case R.id.tab_record:
                showList(false);
                break;
            case R.id.edit:
                setDel(!isdel);
                break;
            case R.id.del:
                if (delIds.size() == 0) {
                    ToastUitl.showShort("请选择要删除的记录");
                } else {
                    delete(new ArrayList<>(delIds));
                }
                break;
            case R.id.clear_all:
                current().SelAll();
                break;
        }
    }

    private LearnItemView current() {
        return isCollection ? collectionView : recordView;
    }

    private void showList(boolean collection) {
        isCollection = collection;
        collectionView.view.setVisibility(collection ? View.VISIBLE : View.GONE);
        recordView.view.setVisibility(collection ? View.GONE : View.VISIBLE);
        tab_collection.setSelected(collection);
        tab_record.setSelected(!collection);
        // The choice belongs to the list it was made in.
        delIds.clear();
        if (isdel) {
            collectionView.ClearALL();
            recordView.ClearALL();
        }
    }

    private void setDel(boolean del) {
        isdel = del;
        delIds.clear();
        collectionView.SetDel(del);
        recordView.SetDel(del);
        edit.setText(del ? "完成" : "编辑");
        del_bar.setVisibility(del ? View.VISIBLE : View.GONE);
    }

    public void addDelID(long id) {
        if (!delIds.contains(id))
            delIds.add(id);
    }

    public void DelDelID(long id) {
        delIds.remove(id);
    }

    /**
     * Every row of the shown list was chosen ("清空"): their records are deleted.
     */
    public void AllDel(List<Long> ids) {
        delIds.clear();
        delIds.addAll(ids);
        if (ids.size() == 0) {
            ToastUitl.showShort("没有可清空的记录");
        } else {
            delete(new ArrayList<>(ids));
        }
    }

    /**
     * Deletes the records of the shown list's videos ids on the server, then drops them from the
     * list.
     */
    private void delete(final List<Long> ids) {
        final LearnItemView list = current();
        if (isCollection) {
            Api.getDefault(1).DeleteCollectionRecord(new BaseRequest<>(new DeletePlayRecordReqData(ids)))
                    .compose(RxSchedulers.<DeviceSignData>io_main())
                    .subscribe(new RxResquest<DeviceSignData>(getActivity()) {
                        @Override
                        protected void Error(String message) {
                            ToastUitl.showShort(message);
                        }

                        @Override
                        protected void Next(DeviceSignData data) {
                            deleted(list, ids);
                        }
                    }.rxSubscriber);
        } else {
            Api.getDefault(1).DeletePlayRecord(new BaseRequest<>(new DeletePlayRecordReqData(ids)))
                    .compose(RxSchedulers.<String>io_main())
                    .subscribe(new RxResquest<String>(getActivity()) {
                        @Override
                        protected void Error(String message) {
                            ToastUitl.showShort(message);
                        }

                        @Override
                        protected void Next(String data) {
                            deleted(list, ids);
                        }
                    }.rxSubscriber);
        }
    }

    private void deleted(LearnItemView list, List<Long> ids) {
        delIds.removeAll(ids);
        list.DelSuccess(ids);
        ToastUitl.showShort("删除成功");
    }
}
