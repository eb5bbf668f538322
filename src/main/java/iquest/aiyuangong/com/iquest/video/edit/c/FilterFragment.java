/*
 * Hosts the filter picker: a horizontal list built from FilterVideoUtil's filter list. A click on
 * a row moves the adapter's highlight and sends that row's filter bitmap to the shared video
 * editor. The 完成 button passes to an optional close listener, which the host sets through
 * setCloseListener. The adapter is created in onViewCreated, and onItemClick uses it, so clicks
 * work only after the view is built.
 */
package iquest.aiyuangong.com.iquest.video.edit.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.liteav.demo.common.utils.FilterVideoUtil;
import com.tencent.liteav.demo.videoediter.TCVideoEditerWrapper;
import com.tencent.liteav.demo.videoediter.common.widget.BaseRecyclerAdapter;
import com.tencent.liteav.demo.videoediter.common.widget.TCChooseView;

import iquest.aiyuangong.com.iquest.R;

public class FilterFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private TCChooseView chooseView;
    private FilterAdapter adapter;
    private FilterCloseListener closeListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_static_filter, container, false);
    }

    @Override
    public void onItemClick(View view, int position) {

        Bitmap bmp = null;
        // The click position indexes the same list the adapter was built from, so row N maps to
        // filter N.
        int resourceId = FilterVideoUtil.getFilterVideoList().get(position).getFilterDrawable();

        // A drawable id of 0 or less leaves bmp null, and that null is what the editor receives
        // for this row.
        if (resourceId > 0) {
            bmp = BitmapFactory.decodeResource(getResources(), FilterVideoUtil.getFilterVideoList().get(position).getFilterDrawable());
        }
        adapter.setSelectedPosition(position);
        TCVideoEditerWrapper.getInstance().getEditer().setFilter(bmp);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.filter_rv_list);
        // The layout is horizontal and not reversed, so the filters scroll side by side.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(getContext(), FilterVideoUtil.getFilterVideoList());
        // This fragment receives the list's item clicks itself, through onItemClick.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        chooseView = view.findViewById(R.id.choose_view);
        chooseView.setChoose("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one, 完成 does nothing.
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });
    }

    public void setCloseListener(FilterCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface FilterCloseListener {
        void close();
    }
}
